package com.ralnovia;

import android.content.Context;

/**
 * Keeps search responses (see ResponseDB). The last response passed to updateFavs is also kept in the
 * static p.
 */
public class DBResponseSerach extends ResponseDB<SearchJsonValue> {

    static String p;

    public DBResponseSerach(Context context){

        super(context,"ResponseDBSearch","ResponseSearch",SearchJsonValue::new);
    }

    @Override
    void keep(String response) {
        p=response;
    }
}
