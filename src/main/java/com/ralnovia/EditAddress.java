/*
 * Lets the user edit one saved delivery address from the cached profile, then either save it or
 * save it and place a cash-on-delivery order for the cart. onCreate reads the token and user id
 * from the default shared preferences, loads that user's cart and the address at the intent's
 * position, and shows one button or both depending on the EDIT_VALUE extra. A successful save
 * makes callJson fetch and cache the profile again, then move to the screen chosen by
 * AppData.EDIT_VALUE. OrderPost sends the cart as an order. Every request carries the token as a
 * bearer Authorization header.
 */
package com.ralnovia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddress extends AppCompatActivity {
    /**
     * Holds the intent extra EDIT_VALUE: "1" hides the order button and "2" hides the save button,
     * while any other value leaves both visible.
     */
    String edit_value;
    EditText edt_name,edt_address;
    EditText edt_landmark;
    TextView txt_city;
    TextView txt_pin;
    TextView txt_phone;
    TextView back_text;
    TextView back_text_edit;
    Button bt_saveChanges;
    Button bt_finalDelivary;

    String user;
    /**
     * Read from preferences in onCreate and sent as the bearer token by all three requests; it is
     * an empty string when no token is stored.
     */
    String token;
    /**
     * Index into the profile's address array; it defaults to 0 when the intent has no position
     * extra.
     */
    int position;
    String responseSend;
    JSONObject jsonBody= new JSONObject();
    ProfileJsonValue jsonValue = new ProfileJsonValue();

    ProfileCatchValue profileCatchValue;
    DbUserData dbResponse = new DbUserData(EditAddress.this);
    CartDB cartDB = new CartDB(EditAddress.this);
    /**
     * Snapshot of the cart taken once in onCreate; the order is built from this snapshot, not from
     * a fresh read.
     */
    ArrayList<CartModel> cartArray = new ArrayList<>();
    Configuration configuration = new Configuration();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        back_text_edit=(TextView)findViewById(R.id.back_text_edit);
        bt_saveChanges=(Button)findViewById(R.id.bt_saveChanges);
        bt_finalDelivary=(Button)findViewById(R.id.bt_finalDelivary);

        edt_name=(EditText)findViewById(R.id.edt_name_edit);
        edt_address=(EditText)findViewById(R.id.edt_address_edit);
        edt_landmark=(EditText)findViewById(R.id.edt_landmark_edit);
        txt_pin=(TextView)findViewById(R.id.txt_pin_edit);
        txt_city=(TextView)findViewById(R.id.txt_city_edit);

        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        token = mSharedPreference.getString("token", "");
        user = mSharedPreference.getString("userId", "");
        cartArray =  cartDB.allCart(user);

        Intent intent = getIntent();
        position = getIntent().getIntExtra("position",0);
        edit_value=intent.getStringExtra("EDIT_VALUE");
        profileCatchValue = new ProfileCatchValue();
        profileCatchValue.values(getBaseContext());
        // Any exception while reading the referral data, such as missing profile data, falls back
        // to a placeholder code and a wallet of 0.
        try {
            AppData.referalCode = profileCatchValue.userDataModel.getData().getReferral();
            AppData.wallet = profileCatchValue.userDataModel.getData().getReferral_balance();
        }catch (Exception e){
            AppData.referalCode="No Referal Code Found";
            AppData.wallet =0;
        }
        // The fields start with the name and the address at position, so editing begins from the
        // saved values.
        edt_name.setText(profileCatchValue.userDataModel.getData().getName());
        edt_address.setText(profileCatchValue.userDataModel.getData().getAddresses()[position].getStreet());
        edt_landmark.setText(profileCatchValue.userDataModel.getData().getAddresses()[position].getLandmark());
        txt_city.setText(profileCatchValue.userDataModel.getData().getAddresses()[position].getCity());
        txt_pin.setText(profileCatchValue.userDataModel.getData().getAddresses()[position].getZipcode());

        if(edit_value.equals("1")){
            bt_finalDelivary.setVisibility(View.GONE);
        }

        if(edit_value.equals("2")){
            bt_saveChanges.setVisibility(View.GONE);
        }

        bt_saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                JSONObject jsonBodyAdd = new JSONObject();

                try {
                    // The address _id identifies which saved address the server updates; the other
                    // fields take the current screen text.
                    jsonBodyAdd.put("_id",profileCatchValue.userDataModel.getData().getAddresses()[position].getId());
                    jsonBodyAdd.put("street",edt_address.getText());
                    jsonBodyAdd.put("city",txt_city.getText());
                    jsonBodyAdd.put("zipcode",txt_pin.getText());
                    jsonBodyAdd.put("landmark",edt_landmark.getText());
                    // AppData.dec records which action started the save: "atsave" here, and
                    // "atpost" after an order succeeds.
                    AppData.dec = "atsave";
                    SaveAddress(jsonBodyAdd);


                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });
        bt_finalDelivary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {


                JSONObject jsonBodyAdd = new JSONObject();
                // This local jsonBody is separate from the field of the same name.
                JSONObject jsonBody = new JSONObject();
                    jsonBodyAdd.put("_id",profileCatchValue.userDataModel.getData().getAddresses()[position].getId());
                    jsonBodyAdd.put("street",edt_address.getText());
                    jsonBodyAdd.put("city",txt_city.getText());
                    jsonBodyAdd.put("zipcode",txt_pin.getText());
                    jsonBodyAdd.put("landmark",edt_landmark.getText());
                    JSONObject product = new JSONObject();
                    JSONArray products = new JSONArray();
                    // Each cart row becomes one product entry with its id, its quantity as a
                    // string and its price as sale_price; a cart of two rows yields an array of
                    // two entries.
                    for(int i=0;i<cartArray.size();i++) {
                        JSONObject productDetails = new JSONObject();

                        productDetails.put("product_id", cartArray.get(i).getProd_id());
                        productDetails.put("quantity",  String.valueOf(cartArray.get(i).getQuantity()));
                        productDetails.put("sale_price", cartArray.get(i).getPrice());

                        products.put(productDetails);
                    }
                    jsonBody.put("address", jsonBodyAdd);
                    jsonBody.put("products", products);
                    // The total is sent as the string form of AppData.t_amount, and the order is
                    // marked as cash on delivery and unpaid.
                    jsonBody.put("total_amount", String.valueOf(AppData.t_amount));
                    jsonBody.put("payment_mode", "cod");
                    jsonBody.put("payment_status", false);

                    // Each call makes its own request queue, so the address save and the order go
                    // out together and their replies may arrive in either order.
                    SaveAddress(jsonBody.getJSONObject("address"));
                    OrderPost(jsonBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        back_text_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Navigation follows the shared AppData.EDIT_VALUE, not this screen's edit_value
                // extra. "1" returns to Delivary_address, "2" to AddressListEdit and anything else
                // to MainActivity, and this activity is finished in each case.
                if(AppData.EDIT_VALUE.equals("1")){
                    Intent intent = new Intent(EditAddress.this,Delivary_address.class);
                    startActivity(intent);
                    finish();
                }
                else if(AppData.EDIT_VALUE.equals("2")){
                    Intent intent = new Intent(EditAddress.this,AddressListEdit.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(EditAddress.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    /**
     * POSTs the given address object to the update-address endpoint. Only a reply whose success
     * field is true leads to callJson; a failure is just printed.
     */
    private void SaveAddress( JSONObject jsonBody){

        String url = configuration.server_url+configuration.update_address;
        // A new queue is made for each call and stopped in whichever callback runs, so its worker
        // threads do not outlive the request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {
                requestQueue.stop();
                System.out.print(response);
                try {

                    // getBoolean throws JSONException if success is missing or is not a boolean;
                    // the catch below then skips the refresh.
                    if (response.getBoolean("success")== true) {
                       callJson();
                   }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                System.out.print(error);
            }
        };
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, responseListener,errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " +token);
                return params;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * POSTs the full order. On success it shows the server's message, saves the address again and
     * opens a dialog; on failure it shows "Order Failed".
     */
    private void OrderPost( JSONObject jsonBody){

        String url = configuration.server_url+configuration.Order_post;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            public void onResponse(JSONObject response) {
                requestQueue.stop();
                System.out.print(response);
                try {

                    if (response.getBoolean("success")== true) {
                        Toast.makeText(EditAddress.this,""+response.getString("message"),Toast.LENGTH_SHORT).show();
                        try {
                             AppData.dec = "atpost";
                            SaveAddress(EditAddress.this.jsonBody.getJSONObject("address"));
                            // The dialog cannot be cancelled, and its only button opens
                            // MainActivity without finishing this activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(EditAddress.this);
                            builder.setMessage("Do you want to delete this item?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(EditAddress.this, MainActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.setTitle("AlertDialogExample");
                            alert.show();




                        }catch(JSONException e){
                            e.printStackTrace();
                        }



                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                System.out.print(error);
                // Any network or HTTP error shows the same "Order Failed" toast; the error itself
                // is only printed.
                Toast.makeText(EditAddress.this,"Order Failed",Toast.LENGTH_SHORT).show();
            }
        };
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, responseListener,errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " +token);
                return params;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * GETs the user's profile and stores the raw reply under "response" in the default
     * preferences. It then rebuilds profileCatchValue, refreshes the referral code and wallet with
     * the same fallback as onCreate, and navigates the same way as the back button.
     */
    private void callJson() {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        final String url = configuration.server_url + configuration.get_profile;

        Response.Listener<String> onResponsedetails = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                responseSend = response;
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(EditAddress.this);
                SharedPreferences.Editor editor = settings.edit();//get editor
                editor.putString("response", response);
                // apply updates the preferences in memory at once and writes them to disk in the
                // background.
                editor.apply();
                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                try {
                    AppData.referalCode = profileCatchValue.userDataModel.getData().getReferral();
                    AppData.wallet = profileCatchValue.userDataModel.getData().getReferral_balance();
                }catch (Exception e){


                    AppData.referalCode="No Referal Code Found";
                    AppData.wallet =0;
                }

                if(AppData.EDIT_VALUE.equals("1")){
                    Intent intent = new Intent(EditAddress.this,Delivary_address.class);
                    startActivity(intent);
                    finish();
                }
                else if(AppData.EDIT_VALUE.equals("2")){
                    Intent intent = new Intent(EditAddress.this,AddressListEdit.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(EditAddress.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }


            }
        };
        Response.ErrorListener onErrordetail = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no navigation happens, so the user stays on this screen.
                error.printStackTrace();

                // handle error response

                requestQueue.stop();
            }
        };
        // The profile is fetched as a plain string, which is the form stored in preferences above.
        StringRequest getRequest = new StringRequest(Request.Method.GET,url, onResponsedetails, onErrordetail
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " +token);
                return params;
            }
        };

        // add it to the RequestQueue

        requestQueue.add(getRequest);
    }

    /**
     * Back uses the same routing as back_text_edit instead of the default behaviour. super is not
     * called, and finish() closes this screen after the next one starts.
     */
    @Override
    public void onBackPressed() {
        if(AppData.EDIT_VALUE.equals("1")){
            Intent intent = new Intent(EditAddress.this,Delivary_address.class);
            startActivity(intent);
            finish();
        }
        else if(AppData.EDIT_VALUE.equals("2")){
            Intent intent = new Intent(EditAddress.this,AddressListEdit.class);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent = new Intent(EditAddress.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
