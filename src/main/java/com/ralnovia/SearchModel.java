package com.ralnovia;

import java.util.ArrayList;

/**
 * A search result: the products found, the category names they fall in and the image path
 * prefixes. The getters use camelCase names over snake_case fields.
 */
public class SearchModel {
    private ArrayList<JsonDatum> json_data;
    private ArrayList<String> categories;
    private ProductImagePaths product_image_paths;

    public ArrayList<JsonDatum> getJsonData() {
        return json_data;
    }

    public void setJsonData(ArrayList<JsonDatum> jsonData) {
        this.json_data = jsonData;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public ProductImagePaths getProductImagePaths() {
        return product_image_paths;
    }
}
