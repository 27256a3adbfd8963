/*
 * Holds the same three image path strings as ProductImagePaths with the same accessor names, each
 * field declared beside its own getter and setter; nothing is derived, and an unset size reads as
 * null.
 */
package com.ralnovia;

class ProductImagePaths1 {
    /* original sized image */
    private String original_size;

    public String getOriginalSize() {
        return original_size;
    }

    public void setOriginalSize(String originalSize) {
        this.original_size = originalSize;
    }

    /* medium image size */
    private String medium_size;

    public String getMediumSize() {
        return medium_size;
    }

    public void setMediumSize(String mediumSize) {
        this.medium_size = mediumSize;
    }

    /* small image size */
    private String small_size;

    public String getSmallSize() {
        return small_size;
    }

    public void setSmallSize(String smallSize) {
        this.small_size = smallSize;
    }

}
