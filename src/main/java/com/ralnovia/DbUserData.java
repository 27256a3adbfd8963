package com.ralnovia;

import android.content.Context;

/**
 * The store for profile responses (see ResponseDB). The code only creates the helper; nothing is
 * stored in it yet.
 */
public class DbUserData extends ResponseDB<JsonValue> {

    public DbUserData(Context context){

        super(context,"ResponseDBUser","ResponseUser",JsonValue::new);
    }

    @Override
    void keep(String response) {
    }
}
