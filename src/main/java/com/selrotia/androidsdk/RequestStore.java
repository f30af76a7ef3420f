package com.selrotia.androidsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores events to be sent to Selrotia API endpoint in requests table as JSON strings and
 * then {@link HttpRequestFlusher} POSTs them on an interval using an instance of {@link HttpHelper}.
 */
class RequestStore {
    private static final String TAG = "RequestStore";
    private static RequestStore INSTANCE;
    private final RequestStoreSQLiteHelper dbHelper;
    public static final String TABLE_NAME = "requests";
    public static final String COLUMN_NAME_REQUEST_ENDPOINT = "request_endpoint";
    public static final String COLUMN_NAME_REQUEST_JSON = "request_json";

    /**
     * Creates a new RequestStore to insert JSON strings of HTTP requests to be retrieved, serialized and sent to Selrotia server
     * with {@link HttpHelper}.
     *
     * @param context a Context to initialize the database connection
     */
    private RequestStore(Context context) {
        dbHelper = new RequestStoreSQLiteHelper(context);
    }

    /**
     * Returns singleton class instance
     */
    public static synchronized RequestStore getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RequestStore(context);
        }
        return INSTANCE;
    }

    /**
     * Persists a request at the end the queue
     *
     * @param endpoint HTTP endpoint where this request should be sent
     * @param json     JSON Selrotia event payload
     * @return {@code true} if the string was successfully persisted, else {@code false}
     */
    public boolean saveRequest(String endpoint, String json) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean saved;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_REQUEST_ENDPOINT, endpoint);
            values.put(COLUMN_NAME_REQUEST_JSON, json);
            // insert returns -1 on failure, not an exception. The transaction is still marked
            // successful, so a failed insert only shows up in the returned flag.
            long rowId = db.insert(TABLE_NAME, null, values);
            if (rowId == -1) { // the insert failed
                Log.e(TAG, "unable to save request: " + json);
                saved = false;
            } else {
                Log.d(TAG, "saved request " + rowId + ": " + json);
                saved = true;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return saved;
    }

    /**
     * Gets all requests
     *
     * @return request records in the order they were inserted
     */
    public List<RequestRecord> getAll() {
        // "_id ASC" keeps insertion order. The flusher relies on this because list positions
        // become the event indexes that the server's error entries refer to.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // get entries in the order they were inserted. primary key's autoincrement keeps track of
        // the entry insertion order
        Cursor cursor =
                db.query(
                        TABLE_NAME,
                        new String[]{"_id", COLUMN_NAME_REQUEST_ENDPOINT, COLUMN_NAME_REQUEST_JSON},
                        null,
                        null,
                        null,
                        null,
                        "_id ASC");
        List<RequestRecord> events = new LinkedList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // getColumnIndex returns -1 for a missing column, which would make these reads
                // throw. All three columns are in the projection, so each lookup finds its column.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String endpoint = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REQUEST_ENDPOINT));
                String json = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REQUEST_JSON));
                events.add(new RequestRecord(id, endpoint, json));
                cursor.moveToNext();
            }
        }
        // The cursor is not closed if reading a row throws.
        cursor.close();
        Log.d(TAG, "retrieved " + events.size() + " requests");
        return events;
    }

    /**
     * Deletes a record with a certain ID.
     * Should be called after successfully posting a batch of events
     * with HttpHelper.
     *
     * @param id the ID of the record to delete
     * @return how many records were deleted
     */
    public int deleteRecord(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // The id is an int, so building the where clause by concatenation only ever inserts
            // digits.
            int deleteCount = db.delete(TABLE_NAME, "_id=" + id, null);
            if (deleteCount == 1) {
                Log.d(TAG, "deleted record " + id);
            } else {
                // 0 is normal when the same record is deleted twice, or when clear ran before the
                // flush finished.
                Log.e(TAG, "expected to delete 1 record (id " + id + "), got " + deleteCount);
            }
            db.setTransactionSuccessful();
            return deleteCount;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears the queue. Be careful calling this, you'll loose data that hasn't been sent to Selrotia Events API!
     */
    public void clear() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // This gets the same cached writable database, so the delete runs inside the
            // transaction opened above.
            dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
