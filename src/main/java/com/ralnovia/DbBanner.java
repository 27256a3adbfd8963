package com.ralnovia;

import android.content.Context;

/**
 * Keeps banner responses (see ResponseDB). The last response passed to updateFavs is also kept in the
 * static p.
 */
public class DbBanner extends ResponseDB<JsonValue> {

    static String p;

    public DbBanner(Context context){

        super(context,"ResponseDBBanner","ResponseBanner",JsonValue::new);
    }

    @Override
    void keep(String response) {
        p=response;
    }
}
