/*
 * Carries one product's id, name, both prices and main image name as text. There are getters only,
 * so the values are set by writing the fields directly rather than through this class.
 */
package com.ralnovia;

/**
 * A product of a sub-category. Prices are whole-number strings.
 */
public class DataArr {
    private String _id;
    private String name;
    private String price;
    private String sale_price;
    private String main_image;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getMain_image() {
        return main_image;
    }
}
