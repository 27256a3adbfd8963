/*
 * Holds the banner entries and their image path settings, with plain accessors. json_data stays
 * null until it is set.
 */
package com.ralnovia;

public class BannerClass {
    private JsonData[] json_data = null;
    private CategoryImagePathsBanner category_image_paths;

    public JsonData[] getJson_data() {
        return json_data;
    }

    public CategoryImagePathsBanner getCategory_image_paths() {
        return category_image_paths;
    }

    public void setCategory_image_paths(CategoryImagePathsBanner category_image_paths) {
        this.category_image_paths = category_image_paths;
    }

    public void setJson_data(JsonData[] json_data) {
        this.json_data = json_data;
    }
}
