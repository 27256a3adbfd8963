/*
 * Holds original, tab and Android path strings whose package-private fields can be read directly
 * in this package or through the getters and setters.
 */
package com.ralnovia;

class CategoryImagePathsBanner {

    String original_path;
    String tab_path;
    String android_path;

    public String getOriginal_path() {
        return original_path;
    }

    public String getTab_path() {
        return tab_path;
    }

    public String getAndroid_path() {
        return android_path;
    }

    public void setOriginal_path(String original_path) {
        this.original_path = original_path;
    }

    public void setTab_path(String tab_path) {
        this.tab_path = tab_path;
    }

    public void setAndroid_path(String android_path) {
        this.android_path = android_path;
    }
}
