/*
 * Holds three path strings for original, medium and small sizes; the getters and setters use
 * camel-case names while the fields keep snake_case names.
 */
package com.ralnovia;

class CategoryImagePaths {
    private String original_size;

    public String getOriginalSize() {
        return original_size;
    }

    public void setOriginalSize(String original_size) {
        this.original_size = original_size;
    }

    public String getMediumSize() {
        return medium_size;
    }

    public void setMediumSize(String medium_size) {
        this.medium_size = medium_size;
    }

    public String getSmallSize() {
        return small_size;
    }

    public void setSmallSize(String small_size) {
        this.small_size = small_size;
    }

    private String medium_size;
    private String small_size;
}
