/*
 * Holds process-wide state in public static fields that screens read and write to pass values
 * along: the chosen address, the login flag, referral and wallet values, and the order total. The
 * values are not saved anywhere, so they reset to these defaults whenever the process restarts.
 */
package com.ralnovia;

import java.util.ArrayList;

public class AppData {
    public static int wallet = 0;
    public static String zip = "";
    public static int sortvalue = 0;
    public static String s_keyname = "";
    public static String admin_phone = "";
    public static String admin_email = "";
    public static String wallet_benefit = "" ;
    public static String wallet_deduction = "";
    /**
     * Sent as total_amount when an order is posted from the address list.
     */
    public static int t_amount = 0;
    /**
     * Starts null, unlike the other lists, which start empty.
     */
    public static ArrayList<String> filter_cat = null;
    public static ArrayList<Boolean> bool = new ArrayList<>();
    public static ArrayList<Boolean> bool_cat = new ArrayList<>();
    public static ArrayList<Integer> arrcatPositions = new ArrayList<>();
    public static ArrayList<String> arrcat = new ArrayList<>();
    public static ArrayList<Integer> arrprice = new ArrayList<>();
    public static String if_expired = "";
    public static String response = "", dec = "", mobile = "", name = "";
    public static String referalCode = "";
    public static String from_edit_address = "";
    public static String password = "";
    public static Integer added_amount = 0;
    public static String to_address = "";
    public static String loginValue = "";
    /**
     * Starts true, so the login check passes unless something sets this to false.
     */
    public static boolean loginValid = true;
    public static String choose_address = "", choose_address_id="";
    public static boolean dialogStatus = false;
    public static String city="", street="", landmark="", zip_set="";
    public static String choose_city="", choose_street="", choose_landmark="", choose_zip_set= "";
    /**
     * Index of the chosen row in the profile's address array.
     */
    public static int choose_position = 0;
    public static String order_id= "";
    public static String Address1= "", Address1_street="", Address1_landmark="", Address1_zip="", Address1_city="";
    public static String Full_Address1= "";
    public static String EDIT_VALUE="";
    public static int flag_value= 0;
    public static int payTM= 0;
}
