package com.ralnovia;

/**
 * A product line of an order, as in OrderModel's "products".
 */
public class Product {
    private String name;
    private String quantity;
    private String sale_price;
    private String main_image;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getMain_image() {
        return main_image;
    }
}
