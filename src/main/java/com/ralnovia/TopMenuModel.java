package com.ralnovia;

/**
 * The top menu: the categories shown above the home list.
 */
public class TopMenuModel {
    private DataArrHomeList[] json_data;

    public DataArrHomeList[] getJson_data() {
        return json_data;
    }
}
