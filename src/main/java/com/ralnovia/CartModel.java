/*
 * Holds one cart row's values as plain fields, each with a getter and setter pair. Every value but
 * quantity is kept as text, so this class does no number checks or conversions.
 */
package com.ralnovia;

/**
 * One cart row as CartDB stores it. The id is the row's key, a String.
 */
public class CartModel {
    /**
     * Stays null until setId is called.
     */
    private String id;
    private String userID;
    private String prod_id;
    private String items;
    private String imagelink;
    /**
     * Price and sale price are separate text values; nothing here relates them or checks their
     * format.
     */
    private String price;
    private String sale_price;
    private String prod_status;
    /**
     * The only numeric field, so it reads 0 until setQuantity is called.
     */
    private int quantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getImagelink() {
        return imagelink;
    }

    public void setImagelink(String imagelink) {
        this.imagelink = imagelink;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getProd_status() {
        return prod_status;
    }

    public void setProd_status(String prod_status) {
        this.prod_status = prod_status;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
