/*
 * Gives each response kind a one-table SQLite store of text rows keyed by an auto-increment id. A
 * subclass supplies the database and table names and a factory for its row type, and rows read
 * back are built with that factory. addResponse inserts, allResponse reads every row, and
 * updateFavs rewrites a row by id after passing its text to keep. The last insert id and the last
 * update count stay in fields on the instance.
 */
package com.ralnovia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * Keeps responses of one kind as raw JSON text rows, the same way as CategoryDB, each kind in its own
 * database and table. The last response passed to updateFavs is handed to keep, which each kind
 * stores in its own static p.
 */
public abstract class ResponseDB<T extends JsonValue> extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String KEY_ID = "id";
    private static final String KEY_NAME ="responses";

    private final String TABLE_NAME;
    /**
     * Lets allResponse create T instances, which generics alone cannot do at run time.
     */
    private final Supplier<T> rows;
    /**
     * Rows changed by the last updateFavs: 1 when the id matched, 0 otherwise, since the id is the
     * primary key.
     */
    int ids;
    /**
     * Row id from the last addResponse, or -1 when the insert failed.
     */
    long Id;

    ResponseDB(Context context, String databaseName, String tableName, Supplier<T> rows){

        // With version 1, onUpgrade runs only after DATABASE_VERSION is raised.
        super(context,databaseName,null, DATABASE_VERSION);
        TABLE_NAME = tableName;
        this.rows = rows;
    }

    abstract void keep(String response);

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String CREATION_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT)";

        sqLiteDatabase.execSQL(CREATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        // An upgrade discards all stored responses and recreates the table empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(sqLiteDatabase);
    }

    public void addResponse(T response){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the text is stored; the given value's id is ignored and SQLite assigns a new one.
        values.put(KEY_NAME, response.getResponse());
        Id = db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<T> allResponse() {

        ArrayList<T> responseList = new ArrayList<T>();
        String query = "SELECT  * FROM " + TABLE_NAME ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst returns false on an empty table, so an empty list comes back.
        if (cursor.moveToFirst()) {

            do {
                T jsonValue = rows.get();
                // The integer key is read as text, for example 3 becomes "3", to match JsonValue's
                // String id.
                jsonValue.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                jsonValue.setResponse(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                responseList.add(jsonValue);
            } while (cursor.moveToNext());
        }
        return responseList;
    }

    public int updateFavs(T jsonvalue) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, jsonvalue.getResponse());
        // Writing the id back onto its own row leaves the key unchanged.
        values.put(KEY_ID,jsonvalue.getId());

        // keep runs before the update, whether or not a row with this id exists.
        keep(jsonvalue.getResponse());
        ids = db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[] { String.valueOf(jsonvalue.getId()) });

        db.close();
        return ids;
    }
}
