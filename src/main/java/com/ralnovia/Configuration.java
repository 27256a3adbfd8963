package com.ralnovia;

/**
 * The server's address and the path of each endpoint. server_url names the machine serving the
 * app (JVM property "ralnovia.server_url"); the paths are appended to it.
 */
public class Configuration {
    public static String server_url = System.getProperty("ralnovia.server_url", "http://localhost:8080");

    public static String admin = "/api/get/admin";
    public static String login = "/api/login";
    public static String signUp = "/api/signup";
    public static String forget_password = "/api/forget-password";
    public static String zip_url = "/api/zipcode/check";
    public static String zipValidate = "/api/zipcode/validate";

    /* followed by "home/list" or "top-menu/list" */
    public static String getApi_url = "/api/get/";
    public static String getBannerApi_url = "/api/get/banner/list";
    /* followed by the searched text, a category id or a product id */
    public static String getSerachApi_url = "/api/get/search/";
    public static String productList = "/api/get/category-products/";
    public static String product = "/api/get/product/";

    public static String get_profile = "/api/user/profile";
    public static String update_profile = "/api/user/profile/update";
    public static String save_address = "/api/user/address/save";
    public static String update_address = "/api/user/address/update";
    public static String DELETE_USER_ADDRESS = "/api/user/address/delete";
    public static String order = "/api/user/orders";
    public static String Order_post = "/api/user/order";

    /* medium size product images, followed by a main_image name */
    public static String order_image_path = "/uploads/products/medium/";
}
