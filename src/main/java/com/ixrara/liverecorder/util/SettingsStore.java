package com.ixrara.liverecorder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the private "pref_settings" file. Every getter and setter in this class reads or
 * writes that one file.
 */
public class SettingsStore
{
    private static SettingsStore instance;
    private Context context;
    private SettingsStore(Context context)
    {
        this.context=context;
    }

    public static SettingsStore getInstance(Context context)
    {
        // The first caller's context is kept for the life of the process, and later calls ignore
        // their argument.
        if(instance==null)
        {
            instance=new SettingsStore(context);
        }

        return instance;
    }

    private SharedPreferences.Editor edit2()
    {
        return context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).edit();

    }


    private SharedPreferences prefs()
    {
        return context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE);
    }


    public void putLong2(String keyId, long value)
    {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // read right after a put therefore sees the new value.
        getInstance(context).edit2().putLong(keyId, value).apply();
    }

    public void putString2(String keyId, String value)
    {
        getInstance(context).edit2().putString(keyId, value).apply();
    }


    public void putBoolean2(String keyId, boolean value)
    {
        getInstance(context).edit2().putBoolean(keyId, value).apply();
    }

    public long getLong2(String id)
    {
        long time=getInstance(context).prefs().getLong(id, 0);

        return time;
    }
    public String getString2(String id)
    {
        String str="";
        str=getInstance(context).prefs().getString(id, "");

        return str;
    }

    public boolean getBoolean2(String id)
    {
        boolean status=false;
        status=getInstance(context).prefs().getBoolean(id, false);

        return status;
    }

    /**
     * Unlike getBoolean2, a key that was never written reads as true here, so settings read
     * through this getter start out on.
     */
    public boolean getBooleanOrTrue(String id)
    {
        boolean status=false;
        status=getInstance(context).prefs().getBoolean(id, true);

        return status;
    }

    public int getInt2(String id)
    {
        int number=0;
        number=getInstance(context).prefs().getInt(id, 0);

        return number;
    }

    public void putInt2(String keyId, int value)
    {
        getInstance(context).edit2().putInt(keyId, value).apply();
    }
}
