package com.ralnovia;

/**
 * One banner: its image name and the category it opens. The fields are package-private, as
 * BannerAdapter reads image directly.
 */
class JsonData {
    String image;
    String category_id;

    public String getCategory_id() {
        return category_id;
    }
}
