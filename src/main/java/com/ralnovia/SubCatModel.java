package com.ralnovia;

/**
 * The sub-categories of a top-menu category.
 */
public class SubCatModel {
    private DataArrHomeList[] json_data;

    public DataArrHomeList[] getJson_data() {
        return json_data;
    }
}
