package com.ixrara.liverecorder.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The recordings, in SQLite. A row's visibility is 1 while it is shown and 0 while hidden.
 */
public class RecordingStore extends SQLiteOpenHelper {

    private static final String TABLE = "recordings";

    public RecordingStore(Context context) {
        super(context, "recordings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (file_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " file_path TEXT, cre_date INTEGER, visibility INTEGER DEFAULT 1, edited INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long add(RecordingInfo info) {
        ContentValues values = new ContentValues();
        values.put("title", info.getTitle());
        values.put("file_path", info.getPath());
        values.put("cre_date", info.getCreatedAt());
        values.put("edited", info.isEdited() ? 1 : 0);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * One page of rows, newest first: length rows from position start, hidden rows only when
     * includeHidden. The caller closes the cursor.
     */
    public Cursor query(int start, int length, boolean includeHidden) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE
                        + " WHERE visibility >= ? ORDER BY cre_date DESC, file_id DESC LIMIT ? OFFSET ?",
                new String[]{includeHidden ? "0" : "1", String.valueOf(length), String.valueOf(start)});
    }

    /**
     * Removes the row of path and the file itself.
     */
    public int deleteVideo(String path, boolean useExternal) {
        new File(path).delete();
        return getWritableDatabase().delete(TABLE, "file_path = ?", new String[]{path});
    }

    /**
     * Moves the row of key to newPath with the given visibility; returns the rows changed.
     */
    public int updateVideo(String newPath, boolean visible, String key, boolean useExternal) {
        ContentValues values = new ContentValues();
        values.put("file_path", newPath);
        values.put("visibility", visible ? 1 : 0);
        return getWritableDatabase().update(TABLE, values, "file_id = ?", new String[]{key});
    }
}
