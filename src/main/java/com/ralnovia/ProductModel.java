/*
 * Wraps a sub-category's product list under json_data; the setter replaces the whole list rather
 * than adding to it.
 */
package com.ralnovia;

import java.util.ArrayList;

/**
 * The products of a sub-category.
 */
public class ProductModel {
    private ArrayList<DataArr> json_data;

    public ArrayList<DataArr> getJson_data() {
        return json_data;
    }

    public void setJson_data(ArrayList<DataArr> json_data) {
        this.json_data = json_data;
    }
}
