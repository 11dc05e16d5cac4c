/*
 * Keeps the user's radio choices in one SQLite table whose rows hold a radio id, a radio name and
 * a one-letter type, plus an autoincrement id that records insertion order. Each public method
 * opens the database, runs one statement or query and closes it again, so no connection is held
 * between calls. Rows are matched by radio name and type, not by radio id. The one exception is
 * DeleteBookmarkedRadioromDB, which also needs the id and always uses type "b".
 */
package com.apps.liveonlineradio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 *  SQLite store of the user's choices: bookmarked ("b") and recently played ("c") radios.
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "LiveOnlineRadio.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_USER_CHOICE = "UserChoice";
    private static final String KEY_ID = "id";
    private static final String KEY_RADIO_ID = "radioId";
    private static final String KEY_RADIO_NAME = "radioName";
    private static final String KEY_TYPE = "type";

    public DBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER_CHOICE + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_RADIO_ID + " TEXT, "
                + KEY_RADIO_NAME + " TEXT, "
                + KEY_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table, so every saved choice is lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_CHOICE);
        onCreate(db);
    }

    // Keeps one row per radio name and type: the latest choice is saved last
    public void SaveUserChoiceInDB(String radioId, String radioName, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting before inserting moves a repeated choice to the newest id. For example, saving
        // A, B, then A again as "c" leaves B (id 2) and A (id 3), and the list reads A, B. Two
        // radios with the same name but different ids count as one, and the later replaces the
        // earlier.
        db.delete(TABLE_USER_CHOICE, KEY_RADIO_NAME + " = ? AND " + KEY_TYPE + " = ?",
                new String[]{radioName, type});

        ContentValues values = new ContentValues();
        values.put(KEY_RADIO_ID, radioId);
        values.put(KEY_RADIO_NAME, radioName);
        values.put(KEY_TYPE, type);
        db.insert(TABLE_USER_CHOICE, null, values);
        db.close();
    }

    public boolean CheckExistanceDataInDB(String radioName, String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER_CHOICE, new String[]{KEY_ID},
                KEY_RADIO_NAME + " = ? AND " + KEY_TYPE + " = ?",
                new String[]{radioName, type}, null, null, null);
        // True when a row of that name and type exists; SaveUserChoiceInDB keeps at most one such
        // row.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }

    public void DeleteUserChoiceFromDB(String radioName, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER_CHOICE, KEY_RADIO_NAME + " = ? AND " + KEY_TYPE + " = ?",
                new String[]{radioName, type});
        db.close();
    }

    public void DeleteBookmarkedRadioromDB(String radioId, String radioName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER_CHOICE, KEY_RADIO_ID + " = ? AND " + KEY_RADIO_NAME + " = ? AND " + KEY_TYPE + " = ?",
                new String[]{radioId, radioName, "b"});
        db.close();
    }

    // Radio ids of the given choice type, the latest first
    public ArrayList<String> getAllUserChoiceActivity(String type) {
        ArrayList<String> radioIds = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER_CHOICE, new String[]{KEY_RADIO_ID},
                KEY_TYPE + " = ?", new String[]{type}, null, null, KEY_ID + " DESC");
        while (cursor.moveToNext()) {
            radioIds.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return radioIds;
    }
}
