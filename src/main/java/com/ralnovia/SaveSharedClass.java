/*
 * Keeps a running integer cart total under "save_total" in default preferences. all replaces the
 * total with a sum recomputed from CartDB rows for one restaurant name. save and remove shift the
 * stored value by a caller-given amount.
 */
package com.ralnovia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class SaveSharedClass {

    int prev_total =0;
    int remove_total;
    ArrayList<CartModel> cartArray=new ArrayList<>();

    public void all(Context context, String resName){
        CartDB db=new CartDB(context);


        cartArray = db.allCart(resName);

        int cal=0;

        for(int i=0;i<cartArray.size();i++){
            // The price string is parsed, rounded to the nearest whole number, then multiplied by
            // quantity, e.g. "49.5" at quantity 2 gives 50*2 = 100 rather than 99; a non-numeric
            // price throws NumberFormatException.
            int price = (int) Math.round(Double.parseDouble(cartArray.get(i).getPrice()));
            int quan = cartArray.get(i).getQuantity();
            int total = price*quan;
            cal =cal+total;
        }

        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        prev_total =prefs.getInt("save_total",0);

        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=settings.edit();
        // The stored value is replaced outright by the fresh sum; an empty cart writes 0.
        editor.putInt("save_total", cal);

        editor.apply();

    }



    public void save(Context context,Integer cartTotal, String resName){
        CartDB db=new CartDB(context);


            cartArray = db.allCart(resName);

        int cal=0;

       for(int i=0;i<cartArray.size();i++){
           int price = (int) Math.round(Double.parseDouble(cartArray.get(i).getPrice()));
           int quan = cartArray.get(i).getQuantity();
           int total = price*quan;
           cal =cal+total;
       }

        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        prev_total =prefs.getInt("save_total",0);

        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=settings.edit();
        // Adds to the stored total: 200 stored plus cartTotal 150 gives 350. cartTotal must be
        // non-null, since it is unboxed here.
        editor.putInt("save_total", prev_total + cartTotal);

        editor.apply();

    }


    public void remove(Context context,Integer cartTotal){

        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        remove_total =prefs.getInt("save_total",0);

        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=settings.edit();
        // Subtracts with no lower bound: 100 stored minus 150 stores -50.
        editor.putInt("save_total", remove_total-cartTotal);

        editor.apply();


    }
}
