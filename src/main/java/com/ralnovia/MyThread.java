/*
 * Fetches two JSON payloads, the home list and the banners, with Volley GET requests, and mirrors
 * each into its local store, DbResponse or DbBanner. run(Context) overloads rather than overrides
 * Thread.run(), so it executes on whichever thread calls it directly and is not reached through
 * start(). Each response goes through updateFavs. The static flags let addResponse run only once
 * per process for each store, and that state is shared by every MyThread instance.
 */
package com.ralnovia;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class MyThread extends Thread {
    Configuration configuration = new Configuration();
    Context context;
    String body_url = "home/list";
    DbResponse dbResponse;
    JsonValue jsonValue = new JsonValue();
    /**
     * Static, so after any instance inserts the first home-list response, later instances only
     * call updateFavs.
     */
    static boolean flag = true;

    DbBanner dbBanner;
    JsonValue bannerJsonValue = new JsonValue();
    static boolean flag1 = true;
    String responseSend;
    String bannerResponse;
    ArrayList<JsonValue> arrayList = new ArrayList<>();
    ArrayList<JsonValue> bannerResponses = new ArrayList<>();


    /**
     * Both requests are queued without waiting for each other, so their responses can arrive in
     * either order.
     */
    public void run(Context context) {

        jsonParse(context);
        jsonParseBanner(context);

    }


    private void jsonParse(Context context) {

        // The home-list URL joins server_url, getApi_url and body_url.
        String url_body = configuration.server_url + configuration.getApi_url + body_url;
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        dbResponse = new DbResponse(context);
                        responseSend = response;
                        // The same jsonValue object is reused, and each new response overwrites
                        // its content.
                        jsonValue.setResponse(response);

                        dbResponse.updateFavs(jsonValue);
                        // The first successful response in the process is both updated and added;
                        // later responses are only updated.
                        if (flag) {
                            dbResponse.addResponse(jsonValue);
                            flag = false;
                        }
                        // Reloads every stored row after the write and prints it to standard
                        // output.
                        arrayList = dbResponse.allResponse();
                        System.out.print(arrayList);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestQueue.stop();
                // Failures are only printed, so the store keeps its previous content.
                System.out.print(error);

            }
        });


        requestQueue.add(stringRequest);
    }


    private void jsonParseBanner(Context context) {


        // The banner URL is server_url plus getBannerApi_url, with no body_url suffix.
        String url_body = configuration.server_url + configuration.getBannerApi_url;
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_body,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        requestQueue.stop();
                        dbBanner = new DbBanner(context);
                        bannerResponse = response;
                        bannerJsonValue.setResponse(response);

                        dbBanner.updateFavs(bannerJsonValue);
                        // flag1 gives the banner store the same one-time insert that flag gives
                        // the home list.
                        if (flag1) {
                            dbBanner.addResponse(bannerJsonValue);
                            flag1 = false;
                        }
                        bannerResponses = dbBanner.allResponse();
                        System.out.print(bannerResponses);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestQueue.stop();
                System.out.print(error);

            }
        });


        requestQueue.add(stringRequest);


    }


}
