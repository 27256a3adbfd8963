/*
 * Stores cart entries in a local SQLite table named Cart, each row tagged with a user id and a
 * status string. addCart and updateCart take a CartModel and write every column. allCart reads one
 * user's rows back into new CartModel objects. The quantity, status and product updates and the
 * lookups pick rows by product id together with user id; updateQuantityAllUsers and getIndex match
 * on product id alone. Every method opens the database itself through getWritableDatabase or
 * getReadableDatabase.
 */
package com.ralnovia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class CartDB extends SQLiteOpenHelper {

    /**
     * Raising this value makes the helper call onUpgrade, which deletes the whole database file,
     * so every stored cart row is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "CartDB";
    private static final String TABLE_NAME = "Cart";
    private static final String KEY_ID = "id";
    private static final String USER_ID="userId";
    private static final String KEY_STATUS1="status1";
    private static final String KEY_PROD_ID="prod_id";
    private static final String KEY_ITEM_NAME = "items";
    private static final String KEY_IMAGE_LINK = "imagelink";
    private static final String KEY_PRICE ="price";
    private static final String KEY_SALE_PRICE ="saleprice";
    private static final String KEY_QUANTITY ="quantity";

    private static final String[] COLUMNS = {KEY_ID,USER_ID,KEY_PROD_ID,KEY_ITEM_NAME,KEY_IMAGE_LINK,KEY_PRICE,KEY_SALE_PRICE,KEY_QUANTITY,KEY_STATUS1};
    /**
     * Kept so onUpgrade can delete the database file by its path.
     */
    Context context;

    public CartDB(Context context){

        super(context,DATABASE_NAME,null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Prices and status are stored as TEXT, while quantity has NUMBER affinity so
        // cursor.getInt reads it back as an integer; id is AUTOINCREMENT, so a row inserted
        // without an id gets a new one above any used before.
        String CREATION_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + USER_ID + " TEXT,"
                + KEY_STATUS1 + " TEXT,"
                + KEY_ITEM_NAME + " TEXT,"
                + KEY_IMAGE_LINK + " TEXT,"
                + KEY_PRICE + " TEXT,"
                + KEY_SALE_PRICE + " TEXT,"
                + KEY_QUANTITY + " NUMBER,"
                + KEY_PROD_ID + " TEXT"
                + ")";

        sqLiteDatabase.execSQL(CREATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        if (oldVersion != newVersion) {
            // Removes the database file instead of migrating the table, so no cart data survives a
            // version change.
            context.deleteDatabase(sqLiteDatabase.getPath());

            Log.i("DATA","Database Deleted....");
        } else {
            Log.i("DATA","Database Not Deleted..");
        }
    }
    /**
     * Inserts one row built from the model; the row's user id comes from cartModel.getUserID().
     */
    public void addCart(CartModel cartModel,String user){

        SQLiteDatabase db = this.getWritableDatabase();
        System.out.print(db);

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS1, cartModel.getProd_status());
        values.put(USER_ID, cartModel.getUserID());
        // The model's id goes into the primary key, and when a row with that id already exists
        // db.insert returns -1 instead of throwing, so nothing is added.
        values.put(KEY_ID, cartModel.getId());
        values.put(KEY_ITEM_NAME, cartModel.getItems());
        values.put(KEY_IMAGE_LINK, cartModel.getImagelink());
        // The model's sale price goes into the price column and its price into the saleprice
        // column; updateCart uses the same pairing, while allCart reads each column into the
        // setter of the same name.
        values.put(KEY_PRICE, cartModel.getSale_price());
        values.put(KEY_SALE_PRICE, cartModel.getPrice());
        values.put(KEY_QUANTITY, cartModel.getQuantity());
        values.put(KEY_PROD_ID, cartModel.getProd_id());

        db.insert(TABLE_NAME, null, values);
        Log.d("TABLE",values.toString());
        db.close();
    }

    /**
     * Returns one new CartModel for each row whose userId equals the argument; a user with no rows
     * gets an empty list.
     */
    public ArrayList<CartModel> allCart(String userId) {

        ArrayList<CartModel> cartList = new ArrayList<CartModel>();
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + USER_ID + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null userId into the text "null", so it matches only rows whose
        // userId is that literal text.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(userId) });
        if (cursor.moveToFirst()) {

            do {

                if (!String.valueOf(cursor.getColumnIndex(KEY_ITEM_NAME)).equals("")) {

                    CartModel cartModel = new CartModel();
                    cartModel.setProd_status(cursor.getString(cursor.getColumnIndex(KEY_STATUS1)));
                    cartModel.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    cartModel.setItems(cursor.getString(cursor.getColumnIndex(KEY_ITEM_NAME)));
                    cartModel.setImagelink(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_LINK)));
                    cartModel.setPrice(cursor.getString(cursor.getColumnIndex(KEY_PRICE)));
                    cartModel.setSale_price(cursor.getString(cursor.getColumnIndex(KEY_SALE_PRICE)));
                    cartModel.setQuantity(cursor.getInt(cursor.getColumnIndex(KEY_QUANTITY)));
                    cartModel.setProd_id(cursor.getString(cursor.getColumnIndex(KEY_PROD_ID)));
                    cartModel.getItems();
                    System.out.print(cartModel);

                    cartList.add(cartModel);
                }
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed here; the database handle stays open.
        cursor.close();
           return cartList;
    }
    /**
     * Rewrites every column of the row whose id equals cartModel.getId() and returns db.update's
     * count of changed rows, which is 0 when no row has that id.
     */
    public int updateCart(CartModel cartModel,String userId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(USER_ID, cartModel.getUserID());
        values.put(KEY_ITEM_NAME, cartModel.getItems());
        values.put(KEY_IMAGE_LINK, cartModel.getImagelink());
        values.put(KEY_PRICE, cartModel.getSale_price());
        values.put(KEY_SALE_PRICE, cartModel.getPrice());
        values.put(KEY_ID, cartModel.getId());
        values.put(KEY_PROD_ID, cartModel.getProd_id());
        values.put(KEY_QUANTITY, cartModel.getQuantity());
        values.put(KEY_STATUS1, cartModel.getProd_status());

        cartModel.getItems();
        cartModel.getId();

        int ids;
        // For example, a model with id "3" updates only the row with id 3 and returns 1.
        ids = db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[] { String.valueOf(cartModel.getId()) });

        db.close();
        return ids;
    }

    /**
     * Returns true when at least one row has both this product id and this user id; the same
     * product held only in another user's cart gives false.
     */
    public boolean checkProdId(String prodid,String userID) {

        boolean found;
        String query = "SELECT  * FROM " + TABLE_NAME +" WHERE " + KEY_PROD_ID +"=?" + " AND " +USER_ID + "=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(prodid), String.valueOf(userID) });
        ContentValues values = new ContentValues();

        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            found=true;
        } else {
            cursor.close();
            found=false;
        }
        return found;
    }
    /**
     * Sets the quantity for this product id on the rows of every user at once. q is joined into
     * the SQL text while prodid is bound as a parameter, so q = 2 gives "quantity= 2".
     */
    public int updateQuantityAllUsers(String prodid,Integer q) {

        String query = "UPDATE " +TABLE_NAME+ " SET "+ KEY_QUANTITY +"= " + q + " WHERE " + KEY_PROD_ID +"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(prodid) });

        int count;
        if (cursor.getCount() > 0) {

            cursor.close();
            count = cursor.getCount();

        } else {
            cursor.close();

            count = cursor.getCount();
        }
        return count;
    }
    /**
     * Reads the quantity of the first row matching the product id and the user id taken from
     * cartmodel. A matching row must exist, because the cursor is read right after moveToFirst
     * without checking its result.
     */
    public int getQuant(String prodid,CartModel cartmodel) {

        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + KEY_PROD_ID + "=?" +" AND "+USER_ID+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(prodid), String.valueOf(cartmodel.getUserID()) });

        cursor.moveToFirst();
        int quantity=cursor.getInt(cursor.getColumnIndex(KEY_QUANTITY));
        cursor.close();

        return quantity;
    }
    /**
     * Same as updateQuantityAllUsers but limited to one user, who is taken from the user argument
     * rather than from cartModel.
     */
    public int updateQuantity(String prodid,Integer q,String user,CartModel cartModel) {

        String query = "UPDATE " +TABLE_NAME+ " SET "+ KEY_QUANTITY +"= " + q + " WHERE " + KEY_PROD_ID +"=?" +" AND "+USER_ID+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(prodid), String.valueOf(user) });
        cursor.moveToFirst();
        CartModel cartModel1=new CartModel();
        cartModel1.setQuantity(q);
        int count;
        if (cursor.getCount() > 0) {

            cursor.close();

            count = cursor.getCount();

        } else {
            cursor.close();

            count = cursor.getCount();
        }
        return count;
    }
    /**
     * Sets status1 to s on the rows matching product and user; all three values are bound as
     * parameters.
     */
    public int updateStatus(String prodid,String user,CartModel cartModel,String s) {

        String query = "UPDATE " +TABLE_NAME+ " SET "+ KEY_STATUS1+"= ?" + " WHERE " + KEY_PROD_ID +"=?" +" AND "+USER_ID+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // Arguments follow the placeholder order of the query: status first, then product id, then
        // user.
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(s), String.valueOf(prodid), String.valueOf(user) });
        cursor.moveToFirst();
        CartModel cartModel1=new CartModel();
        cartModel1.setProd_status(s);
        int count;
        if (cursor.getCount() > 0) {

            cursor.close();

            count = cursor.getCount();

        }
        else {
            cursor.close();

            count = cursor.getCount();
        }
        return count;
    }
    /**
     * Sets quantity, both prices and status together on the rows matching product and user. q is
     * inlined into the SQL, and the five bound values follow the placeholder order price,
     * saleprice, status, product id, user.
     */
    public int updateProduct(String prodid,Integer q,String user,CartModel cartModel,String s) {

        String query = "UPDATE " +TABLE_NAME+ " SET "+ KEY_QUANTITY +"= " + q +
                          ","+KEY_PRICE+ "= ?" +
                          ","+KEY_SALE_PRICE+ "= ?" +
                          ","+ KEY_STATUS1+"= ?" +" WHERE " + KEY_PROD_ID +"=?" +" AND "+USER_ID+"=?";
        Log.d("query",query);
        SQLiteDatabase db = this.getReadableDatabase();
        // Here the price column gets cartModel.getPrice() and saleprice gets getSale_price().
        Cursor cursor = db.rawQuery(query, new String[] {
                String.valueOf(cartModel.getPrice()),
                String.valueOf(cartModel.getSale_price()),
                String.valueOf(s),
                String.valueOf(prodid),
                String.valueOf(user) });

        cursor.moveToFirst();

        CartModel cartModel1=new CartModel();
        cartModel1.setQuantity(q);
        cartModel1.setProd_status(cartModel1.getProd_status());
        cartModel1.setSale_price(cartModel1.getSale_price());
        cartModel1.setPrice(cartModel1.getPrice());
        int count;
        if (cursor.getCount() > 0) {

            cursor.close();

            count = cursor.getCount();

        }
        else {
            cursor.close();

            count = cursor.getCount();
        }
        return count;
    }



    /**
     * Takes the first row with this product id from any user and returns its id minus one, so id
     * "5" gives 4. A matching row must exist, and the id text must parse as an int.
     */
    public int getIndex(String prodId) {

        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE "+KEY_PROD_ID+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(prodId) });

        cursor.moveToFirst();
        int index = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_ID))) - 1;
        cursor.close();
        return index;
    }
    /**
     * Deletes the row with this id; an id that matches no row deletes nothing.
     */
    public void deleteCart(String Id) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID+" = ?",new String[] { Id });
        db.close();
    }
    public void deleteFullCart() {

        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every row of every user but keeps the table; under AUTOINCREMENT, ids inserted
        // later keep rising past the highest id ever used.
        db.execSQL(" DELETE  FROM " + TABLE_NAME);
        db.close();

    }
    public void Upgrade() {
        // Drops and recreates the Cart table empty, without changing the version number or
        // deleting the database file.
        SQLiteDatabase db = this.getWritableDatabase(); db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME); onCreate(db); }
}
