/*
 * Keeps received notifications in one local SQLite table and hands them back as JSON.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when DATABASE_VERSION changes. Each
 * other method opens the database with getWritableDatabase, runs one statement or query, and
 * closes any cursor it opened before returning. getNotification returns rows newest first, with
 * every value as a string keyed by the column-name constants.
 */
package com.jalmelia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalmelia.utils.JSONUtils;

import org.json.JSONArray;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "news_app.db";
    private static final Integer DATABASE_VERSION = 3;

    private static final String NOTIFY_TABLE = "NOTIFY";

    public static final String ID = "ID";
    public static final String POST_ID = "POST_ID";
    public static final String NOTI_ID = "NOTI_ID";
    public static final String TITLE = "TITLE";
    public static final String BODY = "BODY";
    public static final String IMAGE = "IMAGE";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String ALERT_ONCE = "ALERT_ONCE";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets dropAllTable and onUpgrade reuse this after their own DROP. Columns
        // left out of an insert get defaults: '0' for POST_ID, NOTI_ID and IMAGE, empty text for
        // TITLE and BODY, and the local insert time for TIMESTAMP.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTIFY_TABLE + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                POST_ID + " VARCHAR(100) DEFAULT '0'," +
                NOTI_ID + " VARCHAR(100) DEFAULT '0'," +
                TITLE + " TEXT DEFAULT ''," +
                BODY + " TEXT DEFAULT ''," +
                IMAGE + " VARCHAR(1000) DEFAULT '0'," +
                TIMESTAMP + "  DATETIME DEFAULT (datetime('now','localtime'))" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration. Any version change discards the existing rows and recreates an
        // empty table, in the db handed in: getWritableDatabase() can't be called during an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFY_TABLE);
        onCreate(db);
    }

    /**
     * Empties the notification table by dropping it and rebuilding it through onCreate.
     */
    public void dropAllTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFY_TABLE);
        onCreate(db);
    }

    public Boolean existsTable(String tableName) {
        SQLiteDatabase db = getWritableDatabase();

        // The name is bound as a parameter rather than concatenated. COUNT(*) yields exactly one
        // row, so a count of 0 is what signals that no such table exists.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    public Integer getNotificationCount() {
        SQLiteDatabase db = getWritableDatabase();

        String query = "SELECT  COUNT(" + ID + ") AS count FROM " + NOTIFY_TABLE;
        Cursor cursor = db.rawQuery(query, null);

        Integer count = 0;
        // COUNT returns a single row, 0 for an empty table, so count ends up as the number of
        // stored rows.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return count;
    }

    public JSONArray getNotification(String limit) {
        JSONArray jsonArray = new JSONArray();

        // limit is appended as raw SQL text, so it must be a number string: "20" returns at most
        // the 20 rows with the highest IDs, which are the most recent inserts.
        String query = "SELECT * FROM " + NOTIFY_TABLE + " ORDER BY " + ID + " DESC LIMIT  " + limit;
        Cursor cursor = getWritableDatabase().rawQuery(query, null);

        cursor.moveToFirst();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty array is returned.
        while (!cursor.isAfterLast()) {
            JSONUtils jsonUtils = new JSONUtils();

            jsonUtils.put(ID, cursor.getString(cursor.getColumnIndex(ID)));
            jsonUtils.put(POST_ID, cursor.getString(cursor.getColumnIndex(POST_ID)));
            jsonUtils.put(NOTI_ID, cursor.getString(cursor.getColumnIndex(NOTI_ID)));
            jsonUtils.put(TITLE, cursor.getString(cursor.getColumnIndex(TITLE)));
            jsonUtils.put(BODY, cursor.getString(cursor.getColumnIndex(BODY)));
            jsonUtils.put(IMAGE, cursor.getString(cursor.getColumnIndex(IMAGE)));
            jsonUtils.put(TIMESTAMP, cursor.getString(cursor.getColumnIndex(TIMESTAMP)));

            jsonArray.put(jsonUtils.getJSONObject());
            cursor.moveToNext();
        }
        cursor.close();
        return jsonArray;
    }

    public long insertNotification(ContentValues values) {
        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert failed; callers get
        // that value unchanged.
        Long lastId = getWritableDatabase().insert(NOTIFY_TABLE, null, values);
        Log.d("ASB_NEWSDB", "LAST ID : " + lastId);
        return lastId;
    }

    public void deleteNotification(String id) {
        // The id is bound as a parameter; an id with no matching row deletes nothing and raises no
        // error.
        getWritableDatabase().execSQL("DELETE  FROM " + NOTIFY_TABLE + " WHERE " + ID + " = ?", new Object[]{id});
    }
}
