package com.calrovex.homeminister.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved voice recordings (one table, oldest first). RecordingService adds a row for every
 * finished recording; ActivityNewMessage plays the newest and clears the table after sending or
 * resetting.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "saved_recordings.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NAME = "saved_recordings";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_NAME = "recording_name";
    private static final String COLUMN_FILE_PATH = "file_path";
    private static final String COLUMN_LENGTH = "length";
    private static final String COLUMN_TIME_ADDED = "time_added";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_FILE_PATH + " TEXT, "
                + COLUMN_LENGTH + " INTEGER, "
                + COLUMN_TIME_ADDED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Stores one recording, added now. Returns its row id, or -1 on failure.
     */
    public long addRecording(String recordingName, String filePath, long length) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, recordingName);
        values.put(COLUMN_FILE_PATH, filePath);
        values.put(COLUMN_LENGTH, length);
        values.put(COLUMN_TIME_ADDED, System.currentTimeMillis());
        return getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public int getCount() {
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_ID}, null, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * The recording at position, oldest first (getCount() - 1 is the newest). Throws
     * IndexOutOfBoundsException when there is none there.
     */
    public RecordingItem getItemAt(int position) {
        Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[]{COLUMN_NAME, COLUMN_FILE_PATH, COLUMN_LENGTH, COLUMN_TIME_ADDED},
                null, null, null, null, COLUMN_ID + " ASC");
        try {
            if (!cursor.moveToPosition(position)) {
                throw new IndexOutOfBoundsException("No recording at position " + position + " of " + cursor.getCount());
            }
            return new RecordingItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3));
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes every stored recording row (the files themselves are left alone).
     */
    public void removeAndResetData() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }
}
