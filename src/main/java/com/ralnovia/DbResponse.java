package com.ralnovia;

import android.content.Context;

/**
 * Keeps home responses (see ResponseDB). The last response passed to updateFavs is also kept in the
 * static p.
 */
public class DbResponse extends ResponseDB<JsonValue> {

    static String p;

    public DbResponse(Context context){

        super(context,"ResponseDB","Response",JsonValue::new);
    }

    @Override
    void keep(String response) {
        p=response;
    }
}
