package com.ralnovia;

import java.util.ArrayList;

/**
 * The products of one category, as the "view all" screen lists them.
 */
public class CategoryDetailsModel {
    private ArrayList<JsonDataCat> json_data;

    public ArrayList<JsonDataCat> getJson_data() {
        return json_data;
    }

    public void setJson_data(ArrayList<JsonDataCat> json_data) {
        this.json_data = json_data;
    }
}
