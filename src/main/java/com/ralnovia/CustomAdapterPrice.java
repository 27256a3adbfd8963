package com.ralnovia;

import android.content.Context;

import java.util.ArrayList;

/**
 * FilterActivity's price band list, the same check box rows as CustomAdapter.
 */
public class CustomAdapterPrice extends CustomAdapter {

    public CustomAdapterPrice(Context context, ArrayList<CatData> modelArrayList) {
        super(context, modelArrayList);
    }
}
