/*
 * Holds the three image path prefixes that GenericClass fills from a product response's
 * "product_image_paths" object. getMedium_size supplies the part between server_url and each
 * product's main_image in the image URLs built by ProductActivity and ProductRecyclerAdapter.
 */
package com.ralnovia;

public class ProductImageModel {

    /* small imageurl */
    private String small_size;

    public String getOrginal_size() {
        return orginal_size;
    }

    public void setOrginal_size(String orginal_size) {
        this.orginal_size = orginal_size;
    }

    /* medium imageurl */
    private String medium_size;

    /* original imageurl */
    private String orginal_size;

    public String getMedium_size() {
        return medium_size;
    }

    public void setMedium_size(String medium_size) {
        this.medium_size = medium_size;
    }

    public String getSmall_size() {
        return small_size;
    }

    public void setSmall_size(String small_size) {
        this.small_size = small_size;
    }

}
