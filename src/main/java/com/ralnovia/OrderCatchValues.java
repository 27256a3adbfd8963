/*
 * Reads the stored order response string p from DbOrderRespons, opened with OrderList's
 * contextNew, and parses it into an OrderModel through GenericClass when the JSON object has a
 * "data" key.
 */
package com.ralnovia;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCatchValues  {

   OrderList orderList = new OrderList();
   JSONObject object;
    OrderModel orderModel;
    static ArrayList<CategoryJsonvalue> arrayList = new ArrayList<>();

    public void values(){

        DbOrderRespons dbOrderRespons = new DbOrderRespons(orderList.contextNew);
        String resp = dbOrderRespons.p;

        try {
            // Text that is not a JSON object throws here, before orderModel is reset, so a
            // previous model survives a parse failure.
            object = new JSONObject(resp);
            // Stays null unless the response holds "data", so OrderListAdapter shows no rows.
            orderModel = null;

            if (object.has("data")) {

                System.out.print(resp);


                orderModel = GenericClass.genericFunction(resp, new OrderModel());
                System.out.print(orderModel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            System.out.print(e);

        }
    }

}
