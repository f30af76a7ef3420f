/*
 * Creates and migrates the SQLite table that RequestStore uses to queue events, at schema version
 * 3. A new database gets the full table. An older one gains the endpoint column, and if that
 * fails, the table is rebuilt empty. A downgrade always drops and recreates the table, which loses
 * any queued rows.
 */
package com.selrotia.androidsdk;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class to create/upgrade Selrotia events SQLite tables
 */
class RequestStoreSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases the next time they
     * are opened.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "SelrotiaRequests.db";

    /**
     * Create table statement
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE requests (_id INTEGER PRIMARY KEY,request_endpoint TEXT,request_json TEXT)";

    /**
     * V3 upgrade statement
     */
    private static final String SQL_UPGRADE_V3 =
            "ALTER TABLE requests ADD request_endpoint TEXT;";

    /**
     * Drop table statement
     */
    private static final String SQL_DROP_TABLE =
            "DROP TABLE IF EXISTS requests";

    /**
     * Creates a new RequestStoreSQLiteHelper
     *
     * @param context Android app context
     */
    public RequestStoreSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A version 2 database gets the new column; its existing rows hold null there, which the
        // flusher sends to its default endpoint.
        if (oldVersion < 3) {
            try {
                sqLiteDatabase.execSQL(SQL_UPGRADE_V3);
            } catch (SQLException e) {
                // If the ALTER fails, the table is dropped and rebuilt, so queued rows are lost.
                sqLiteDatabase.execSQL(SQL_DROP_TABLE);
                onCreate(sqLiteDatabase);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DROP_TABLE);
        onCreate(db);
    }
}
