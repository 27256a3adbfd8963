package com.ralnovia;

import java.util.ArrayList;

/**
 * The home list: one entry per home category, each with its products.
 */
public class HomeListModel {
    private ArrayList<DataArrHomeList> json_data;

    public ArrayList<DataArrHomeList> getJson_data() {
        return json_data;
    }
}
