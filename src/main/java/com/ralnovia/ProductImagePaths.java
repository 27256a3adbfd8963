/*
 * Plain holder for original, medium and small image path strings, with camel-case getters and
 * setters over snake_case fields; each getter returns null until its setter has run.
 */
package com.ralnovia;

class ProductImagePaths {
    /* original sized image */
    private String original_size;

    /* medium image size */
    private String medium_size;

    /* small image size */
    private String small_size;

    public String getOriginalSize() {
        return original_size;
    }

    public void setOriginalSize(String originalSize) {
        this.original_size = originalSize;
    }

    public String getMediumSize() {
        return medium_size;
    }

    public void setMediumSize(String mediumSize) {
        this.medium_size = mediumSize;
    }

    public String getSmallSize() {
        return small_size;
    }

    public void setSmallSize(String smallSize) {
        this.small_size = smallSize;
    }

}
