package com.ralnovia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps order responses as raw JSON text rows, the same way as CategoryDB. The last response passed
 * to updateFavs is also kept in the static p.
 */
public class DbOrderRespons extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ResponseDBOrder";
    private static final String TABLE_NAME = "ResponseOrder";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME ="responses";

    int ids;
    long Id;

    public DbOrderRespons(Context context){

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

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        onCreate(sqLiteDatabase);
    }

    public void addResponse(OrderJsonValue response){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, response.getResponse());
        Id = db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<OrderJsonValue> allResponse() {

        ArrayList<OrderJsonValue> responseList = new ArrayList<OrderJsonValue>();
        String query = "SELECT  * FROM " + TABLE_NAME ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {

            do {
                OrderJsonValue jsonValue = new OrderJsonValue();
                jsonValue.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                jsonValue.setResponse(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                responseList.add(jsonValue);
            } while (cursor.moveToNext());
        }
        return responseList;
    }

    static String p;

    public int updateFavs(OrderJsonValue jsonvalue) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, jsonvalue.getResponse());
        values.put(KEY_ID,jsonvalue.getId());

        p=jsonvalue.getResponse();
        ids = db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[] { String.valueOf(jsonvalue.getId()) });

        db.close();
        return ids;
    }
}
