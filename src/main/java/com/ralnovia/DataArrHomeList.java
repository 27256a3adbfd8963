package com.ralnovia;

import java.util.ArrayList;

/**
 * A category: its id and name, and in the home list its products. TopMenuModel and SubCatModel
 * list categories with the same id and name.
 */
public class DataArrHomeList {
    private String _id;
    private String name;
    private ArrayList<DataHomeSubList> data;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DataHomeSubList> getData() {
        return data;
    }

    public void setData(ArrayList<DataHomeSubList> data) {
        this.data = data;
    }
}
