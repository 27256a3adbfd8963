/*
 * Keeps raw category response strings in a single two-column SQLite table: an autoincrement id and
 * the response text. addResponse inserts a row and allResponse returns every row as a
 * CategoryJsonvalue. updateFavs rewrites a row by id and also copies its text into the static
 * field p, which other classes read without a database query.
 */
package com.ralnovia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class CategoryDB extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ResponseDBCat";
    private static final String TABLE_NAME = "ResponseCat";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME ="responses";


    private static final String[] COLUMNS = {KEY_ID,KEY_NAME};
    /**
     * Holds the row count returned by the latest updateFavs.
     */
    int ids;
    /**
     * Holds the row id returned by the latest insert, which is -1 if the insert failed.
     */
    long Id;

    public CategoryDB(Context context){

        super(context,DATABASE_NAME,null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String CREATION_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT)";

        sqLiteDatabase.execSQL(CREATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        // An upgrade drops the table and its stored responses, then rebuilds the table empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ResponseCat");

        onCreate(sqLiteDatabase);
    }
    public void addResponse(CategoryJsonvalue response){

        SQLiteDatabase db = this.getWritableDatabase();
        System.out.print(db);

        ContentValues values = new ContentValues();
            values.put(KEY_NAME, response.getResponse());
            Id = db.insert(TABLE_NAME, null, values);
            db.close();
    }

    public ArrayList<CategoryJsonvalue> allResponse() {

        ArrayList<CategoryJsonvalue> responseList = new ArrayList<CategoryJsonvalue>();
        String query = "SELECT  * FROM " + TABLE_NAME ;

        // Every row is returned with no filter or ordering, and the database is closed once the
        // list is built.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {

            do {

                if (!String.valueOf(cursor.getColumnIndex(KEY_NAME)).equals("")) {

                    CategoryJsonvalue jsonValue = new CategoryJsonvalue();
                    jsonValue.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    jsonValue.setResponse(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                    responseList.add(jsonValue);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return responseList;
    }

    /**
     * Shared by every instance; it holds the response text given to the latest updateFavs call and
     * is null until then.
     */
    static String p;


    public int updateFavs(CategoryJsonvalue jsonvalue) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, jsonvalue.getResponse());
        values.put(KEY_ID,jsonvalue.getId());

        // p is set before the update runs, so it changes even when no row has this id and the
        // update returns 0.
        p=jsonvalue.getResponse();
        // Returns 0 when no row has this id, since update never inserts a new row.
        ids = db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[] { String.valueOf(jsonvalue.getId()) });

        db.close();
        return ids;
    }
}
