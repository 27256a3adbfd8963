/*
 * Holds three strings for original, medium and small sizes behind plain getters and setters, with
 * no checks or defaults, so unset fields read as null.
 */
package com.ralnovia;

public class CatImageModel {

    private String orginal_size;

    public String getOrginal_size() {
        return orginal_size;
    }

    public void setOrginal_size(String orginal_size) {
        this.orginal_size = orginal_size;
    }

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

    private String medium_size;
    private String small_size;
}
