/*
 * Fetches the logged-in user's orders and lists them. onCreate checks for a connection, a "logged"
 * preference and AppData.loginValid before refreshActivity reads the saved token and calls
 * callJson. callJson sends one authorised Volley GET, and the response passes through
 * DbOrderRespons and OrderCatchValues before the OrderModel is handed to OrderListAdapter. Tapping
 * a row opens OrderDetails with that row's position, and Back always goes to MainActivity.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderList extends BaseActivity {
    RecyclerView listview;
    String token;
    Configuration configuration = new Configuration();
    OrderJsonValue jsonValue = new OrderJsonValue();
    ArrayList<OrderJsonValue> arr = new ArrayList<>();
    OrderModel orderModel = new OrderModel();
    /**
     * The DbOrderRespons is created during field initialisation, before onCreate runs, with this
     * activity as its argument.
     */
    DbOrderRespons dbResponse = new DbOrderRespons(OrderList.this);
    OrderCatchValues orderCatchValues;
    Context contextNew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentLinearlayout = (LinearLayout) findViewById(R.id.container_layout);
        getLayoutInflater().inflate(R.layout.activity_oder_list, contentLinearlayout);
        if(ConnectionDetector.getInstance(this).isOnline()){
            LoginCheck loginCheck = new LoginCheck(OrderList.this);
            loginCheck.myLogin();
            SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String check_login = mSharedPreference.getString("logged", "");
            // Both the "logged" preference and AppData.loginValid must pass; if either fails, the
            // user is sent to login.
            if(check_login.equals("logged")){
                if(AppData.loginValid == true){
                    refreshActivity();
                }else{loginCheck.LoginCheckIntent();}
            }else{loginCheck.LoginCheckIntent();}
        }else{
            Toast.makeText(OrderList.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }
    private void refreshActivity() {
        listview = findViewById(R.id.lv1);
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The bearer token comes from default preferences. If it was never saved, the header is
        // sent as "Bearer " with nothing after it.
        token = mSharedPreference.getString("token", "");
        callJson();
    }
    private void callJson() {
        // The dialog is shown before the request starts and is dismissed in both the success and
        // the error listener, so each outcome clears it.
        final ProgressDialog progress = new ProgressDialog(OrderList.this);
        progress.setMessage("Loading..");
        progress.show();
        // Initialize a new RequestQueue instance
        RequestQueue requestQueue = Volley.newRequestQueue(OrderList.this);
        String url = Configuration.server_url + Configuration.order;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progress.dismiss();
                responseSend = response;
                // The raw body is handed to updateFavs and then addResponse, and only after that
                // does allResponse read back the stored entries.
                jsonValue.setResponse(response);
                dbResponse.updateFavs(jsonValue);
                dbResponse.addResponse(jsonValue);
                arr = dbResponse.allResponse();
                System.out.print(arr);
                // The list actually comes from the OrderModel produced by OrderCatchValues; arr is
                // only printed.
                orderCatchValues = new OrderCatchValues();
                orderCatchValues.values();
                orderModel = orderCatchValues.orderModel;
                System.out.print(arr);
                LinearLayoutManager verticalManager
                        = new LinearLayoutManager(OrderList.this,
                        LinearLayoutManager.VERTICAL,
                        false);
                listview.setLayoutManager(verticalManager);
                // passing values to Adapter
                OrderListAdapter orderListAdapter = new OrderListAdapter(orderModel);
                listview.setAdapter(orderListAdapter);
                orderListAdapter.SetOnItemClickListener(new OrderListAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View v, int position) {
                        Intent intent = new Intent(OrderList.this, OrderDetails.class);
                        // The adapter position is sent as POSITION, and OrderDetails uses it to
                        // index the same order data.
                        intent.putExtra("POSITION", position);
                        startActivity(intent);
                    }

                    // A long press is accepted and consumed by the adapter, but it does nothing
                    // here.
                    @Override
                    public void onItemLongClick(View v, int position) {

                    }
                });
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed and the trace printed, but no message is shown
                // and the list stays as it was.
                error.printStackTrace();
                progress.dismiss();
                requestQueue.stop();
            }
        };
        // http request with GET method
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                responseListener,
                errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        // Add StringRequest to a new RequestQueue
        requestQueue.add(stringRequest);
    }
    /**
     * Back always starts MainActivity and finishes this screen, whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OrderList.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
