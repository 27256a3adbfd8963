package com.ralnovia;

import android.content.Context;

/**
 * Keeps order responses (see ResponseDB). The last response passed to updateFavs is also kept in the
 * static p.
 */
public class DbOrderRespons extends ResponseDB<OrderJsonValue> {

    static String p;

    public DbOrderRespons(Context context){

        super(context,"ResponseDBOrder","ResponseOrder",OrderJsonValue::new);
    }

    @Override
    void keep(String response) {
        p=response;
    }
}
