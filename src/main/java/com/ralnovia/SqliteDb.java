/*
 * Stores ModelRegister records in a local SQLite file, user_data.db, with one table, user. The
 * table holds an autoincrement id plus name, phone, address and pin. insert writes one
 * ModelRegister as a new row, and getAlldata reads every row back into ModelRegister objects in
 * the order SQLite returns them. Each method opens the database through the helper and closes it
 * before returning.
 */
package com.ralnovia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.util.ArrayList;

class SqliteDb extends SQLiteOpenHelper {
    Context context;
    public static final String database_name="user_data.db";
    public static final String table_name="user";
    public static final String col_id="id";
    public static final String col_name="name";
    public static final String col_ph="phone";
    public static final String col_add="address";
    public static final String col_pin="pin";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already hold the
     * database.
     */
    public static final int database_version=1;

    public SqliteDb(@Nullable Context context) {
        super(context, database_name, null, database_version);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("create table "+table_name+" (id integer primary key autoincrement, name text, phone varchar, address varchar, pin varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
     // Runs when database_version is higher than the stored version and drops the user table.
     db.execSQL("drop table if exists "+table_name);
    }

    public void insert(ModelRegister dataModel){
        SQLiteDatabase database=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(col_name,dataModel.getName());
        contentValues.put(col_ph,dataModel.getPh());
        contentValues.put(col_add,dataModel.getAdd());
        contentValues.put(col_pin,dataModel.getPin());
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that number
        // is shown as a toast.
        long query=database.insert(table_name,null,contentValues);
        Toast.makeText(context,""+query,Toast.LENGTH_LONG).show();
        database.close();
    }
    public ArrayList<ModelRegister> getAlldata(){
        ArrayList<ModelRegister> userList=new ArrayList<ModelRegister>();
        SQLiteDatabase db=this.getReadableDatabase();
        String query="SELECT * FROM "+table_name;
        Cursor cursor=db.rawQuery(query,null);
        // moveToFirst is false for an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()){
            do {
                ModelRegister model=new ModelRegister();
                // Columns are looked up by name, so their order in the table does not matter.
                model.setId(cursor.getInt(cursor.getColumnIndex(col_id)));
                model.setName(cursor.getString(cursor.getColumnIndex(col_name)));
                model.setAdd(cursor.getString(cursor.getColumnIndex(col_add)));
                model.setPh(cursor.getString(cursor.getColumnIndex(col_ph)));
                model.setPin(cursor.getString(cursor.getColumnIndex(col_pin)));
                userList.add(model);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return userList;
    }
}
