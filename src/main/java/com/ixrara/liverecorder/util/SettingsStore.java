/*
 * Process-wide singleton over the "pref_settings" SharedPreferences file, with typed getters and
 * setters used for settings throughout the app. Each put fetches a fresh editor and saves with
 * apply(), so the write happens in the background while later reads already see the new value.
 * Absent keys read as 0, "" or false, except through getBooleanOrTrue.
 */
package com.ixrara.liverecorder.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore
{
    private static SettingsStore instance;
    private Context context;
    private SettingsStore(Context context)
    {
        this.context=context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static SettingsStore getInstance(Context context)
    {
        if(instance==null)
        {
            instance=new SettingsStore(context);
        }

        return instance;
    }

    private SharedPreferences.Editor edit()
    {
        return context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE).edit();

    }


    private SharedPreferences prefs()
    {
        return context.getSharedPreferences("pref_settings", Context.MODE_PRIVATE);
    }


    public void putLong(String keyId, long value)
    {
        edit().putLong(keyId, value).apply();
    }

    public void putString(String keyId, String value)
    {
        edit().putString(keyId, value).apply();
    }


    public void putBoolean(String keyId, boolean value)
    {
        edit().putBoolean(keyId, value).apply();
    }

    public long getLong(String id)
    {
        return prefs().getLong(id, 0);
    }
    public String getString(String id)
    {
        // An absent key reads as the empty string, which ScreenRecorderService checks with
        // TextUtils.isEmpty.
        return prefs().getString(id, "");
    }

    public boolean getBoolean(String id)
    {
        return prefs().getBoolean(id, false);
    }

    /**
     * Unlike getBoolean, a key that was never written reads as true here, so settings read
     * through this getter start out on.
     */
    public boolean getBooleanOrTrue(String id)
    {
        return prefs().getBoolean(id, true);
    }

    public int getInt(String id)
    {
        return prefs().getInt(id, 0);
    }

    public void putInt(String keyId, int value)
    {
        edit().putInt(keyId, value).apply();
    }
}
