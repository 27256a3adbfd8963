/*
 * Holds one product record as strings, in the form it arrives, plus an optional discount value.
 * Two comparators order records by sale price. The constructor fills every field except the
 * discount, which stays null until setDiscount is called.
 */
package com.ralnovia;

import java.util.Comparator;

class JsonDatum {
    private String _id;
    private String name;
    private String price;
    private String sale_price;
    private String main_image;
    private String category_name;
    private String prod_status;

    /**
     * Boxed Float, so an unset discount reads as null rather than zero.
     */
    private Float discount;

    public JsonDatum(String _id, String name, String price, String sale_price, String main_image, String category_name, String prod_status) {
        this._id = _id;
        this.name = name;
        this.price = price;
        this.sale_price = sale_price;
        this.main_image = main_image;
        this.category_name = category_name;
        this.prod_status = prod_status;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return sale_price;
    }

    public void setSalePrice(String salePrice) {
        this.sale_price = salePrice;
    }

    public String getMainImage() {
        return main_image;
    }

    public void setMainImage(String mainImage) {
        this.main_image = mainImage;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String categoryName) {
        this.category_name = categoryName;
    }

    public String getProdStatus() {
        return prod_status;
    }

    public void setProdStatus(String prodStatus) {
        this.prod_status = prodStatus;
    }

    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }


    /**
     * Sorts ascending by sale price parsed as a double, not by list price. For example, sale
     * prices "90", "150" and "120" sort to 90, 120, 150. A null or non-numeric sale price makes
     * parseDouble throw, which aborts the sort.
     */
    public static Comparator<JsonDatum> priceCompare = new Comparator<JsonDatum>(){
        public int compare(JsonDatum s1, JsonDatum s2) {
            double price1=Double.parseDouble(s1.getSalePrice());
            double price2 = Double.parseDouble(s2.getSalePrice());

            //ascending order
            return Double.compare(price1, price2);
        }};

    /**
     * Same parsing as priceCompare, but with the arguments to Double.compare swapped, so the
     * example above sorts to 150, 120, 90.
     */
    public static Comparator<JsonDatum> priceCompareDescending = new Comparator<JsonDatum>(){
        public int compare(JsonDatum s1, JsonDatum s2) {
            double price1=Double.parseDouble(s1.getSalePrice());
            double price2 = Double.parseDouble(s2.getSalePrice());

            //descending order
            return Double.compare(price2, price1);
        }};

}
