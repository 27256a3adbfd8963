/*
 * Shows the user's saved addresses from the profile endpoint and lets each row be chosen for
 * checkout, posted as a cash-on-delivery order, edited or deleted. onCreate checks the connection
 * and, if the stored "logged" flag is set, runs the login check before refreshActivity.
 * refreshActivity reads userId and token from default shared preferences, sets up the list, loads
 * that user's cart and calls callJson, whose answer builds the adapter and the row click handling.
 * Each network call creates its own Volley queue and sends the token as a bearer Authorization
 * header. Choices are passed to other screens through static fields of AppData.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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

/**
 * Activity state shared between refreshActivity, the request callbacks and the row click handler;
 * each field is overwritten on every refresh or profile answer.
 */
public class AddressListEdit extends AppCompatActivity {
    RecyclerView recycler;
    ArrayList<ModelRegister> arrayList = new ArrayList<>();
    LinearLayoutManager layoutManager;
    Addresslist_Adapter adapter;
    Button btn_location;
    TextView bt_back1;
    String token;
    Configuration configuration = new Configuration();
    ProfileCatchValue profileCatchValue;
    UserDataModel userDataModel;
    /**
     * Created with this activity as its context during field initialisation, before onCreate runs.
     */
    CartDB cartDB = new CartDB(this);
    /**
     * Cart rows for the current user, reloaded by each refreshActivity and read when an order body
     * is built.
     */
    ArrayList<CartModel> cartArray = new ArrayList<>();
    String user;
    /**
     * Raw body of the most recent profile answer.
     */
    String responseSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddress_list_edit);

        // Offline, only a toast is shown, and nothing is wired until a later onResume finds the
        // device online.
        if (ConnectionDetector.getInstance(AddressListEdit.this).isOnline()) {
            // A missing "logged" key reads as "", so such users skip the login check and go
            // straight to refreshActivity.
            if (PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                    .getString("logged", "").equals("logged")){
                LoginCheck loginCheck = new LoginCheck(this);
                loginCheck.myLogin();
                // Read right after myLogin returns; AppData.loginValid starts true, so the check
                // passes unless something has set it to false.
                if (AppData.loginValid){
                    refreshActivity();
                }else {
                    loginCheck.LoginCheckIntent();
                }
            } else {
                refreshActivity();
            }
        } else {
            Toast.makeText(AddressListEdit.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs after onCreate and on every return to this screen, reloading the list whenever online;
     * it does not repeat the login check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ConnectionDetector.getInstance(AddressListEdit.this).isOnline()) {
            refreshActivity();
        } else {
            Toast.makeText(AddressListEdit.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from onCreate, onResume and after a successful delete. Each call finds the views
     * again, reads the credentials again, replaces the click listeners and starts a new profile
     * fetch.
     */
    private void refreshActivity(){
        recycler = findViewById(R.id.listViewedit);
        btn_location = findViewById(R.id.btn_location);
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A missing key yields "", and that value is used unchanged for the cart lookup and the
        // Authorization header.
        user = mSharedPreference.getString("userId", "");
        token = mSharedPreference.getString("token", "");
        layoutManager = new LinearLayoutManager(AddressListEdit.this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        // The fetch is asynchronous: the recycler keeps its earlier adapter, or none, until the
        // answer arrives.
        callJson(getApplicationContext());
        bt_back1 = findViewById(R.id.bt_back1);

        bt_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Rows already shown keep the profile they were built from until a new one answers.
        if (userDataModel == null) {
            userDataModel = new UserDataModel();
        }
        cartArray = cartDB.allCart(user);
        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both static flags are set before Add_address starts, and finish() takes this
                // screen off the back stack.
                AppData.to_address = "addresslist";
                AppData.from_edit_address = "addresslist";
                Intent intent = new Intent(AddressListEdit.this, Add_address.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens a new CheckOutActivity and closes this screen. The bt_back1 button, by
        // contrast, only finishes.
        Intent intent = new Intent(AddressListEdit.this,CheckOutActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts an order as JSON with the bearer token. Each call creates its own request queue,
     * stopped once answered. Errors are printed and the user is told the order failed.
     */
    private void OrderPost(JSONObject jsonBody){

        // The endpoint is the configured server URL with the order path appended.
        String url = configuration.server_url + configuration.Order_post;
        RequestQueue requestQueue = Volley.newRequestQueue(AddressListEdit.this);

        Response.Listener responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both listeners stop the queue so that its worker threads end once the single
                // request is answered.
                requestQueue.stop();
                System.out.print(response);
                try {
                    // Only a true "success" shows the server's message. A false one shows nothing,
                    // and a missing key is caught and printed.
                    if (response.getBoolean("success")){
                        Toast.makeText(AddressListEdit.this, ""+response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                System.out.print(error);
                Toast.makeText(AddressListEdit.this, "Order Failed", Toast.LENGTH_SHORT).show();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, jsonBody,responseListener, errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Fetches the profile, caches the raw body under "response" and binds the address list. The
     * progress dialog is dismissed and the queue stopped when the answer or the error comes.
     */
    public void callJson(final Context context) {
        // Shown before the request is queued. Both the answer listener and the error listener
        // dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(AddressListEdit.this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        // The queue is built on the context passed in (the application context when called from
        // refreshActivity), while the dialog uses the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = configuration.server_url + configuration.get_profile;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progressDialog.dismiss();
                responseSend = response;
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                // apply() updates the in-memory preferences at once, so code on the following
                // lines that reads "response" sees this body before it reaches disk.
                editor.putString("response", response);
                editor.apply();

                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                // The fresh instance is replaced on the next line by the parsed model, which can
                // be null; the null check below relies on this.
                userDataModel = new UserDataModel();
                userDataModel = profileCatchValue.userDataModel;

                // Any exception here, including a NullPointerException from a null model or data,
                // falls back to the placeholder referral text and a zero wallet.
                try {
                    AppData.referalCode = userDataModel.getData().getReferral();
                    AppData.wallet = userDataModel.getData().getReferral_balance();
                } catch (Exception e) {
                    AppData.referalCode = "No Referal Code Found";
                    AppData.wallet = 0;
                }
                // When the model is null, only a toast is shown, and the recycler keeps whatever
                // adapter it already had.
                if (userDataModel == null) {
                    Toast.makeText(AddressListEdit.this, "No Address ", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter is bound on each answer, replacing the previous one, and the
                    // click listener is attached to it.
                    Deliverylist_Adapter deliverylistAdapter = new Deliverylist_Adapter(userDataModel);
                    recycler.setAdapter(deliverylistAdapter);

                    deliverylistAdapter.SetOnItemClickListener(new Deliverylist_Adapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, final int position) {
                            // The handler branches on the id of the clicked view, so one click
                            // runs at most one of the branches below.
                            if (view.getId() == R.id.bt_choose) {
                                AppData.choose_address_id = userDataModel.getData().getAddresses()[position].getId();
                                // The display text is street + ",, " + landmark + " " + city + "-"
                                // + zipcode; for example "12 Hill Rd", "Park", "Pune", "411001"
                                // gives "12 Hill Rd,, Park Pune-411001".
                                AppData.choose_address = userDataModel.getData().getAddresses()[position].getStreet() + ",, " + userDataModel.getData().getAddresses()[position].getLandmark() + " " + userDataModel.getData().getAddresses()[position].getCity() + "-" + userDataModel.getData().getAddresses()[position].getZipcode();
                                AppData.choose_city = userDataModel.getData().getAddresses()[position].getCity();
                                AppData.choose_street = userDataModel.getData().getAddresses()[position].getStreet();
                                AppData.choose_landmark = userDataModel.getData().getAddresses()[position].getLandmark();
                                AppData.choose_zip_set = userDataModel.getData().getAddresses()[position].getZipcode();
                                AppData.choose_position = position;
                                // Address1 is cleared when a saved address is chosen here.
                                AppData.Address1 = "";
                                Intent intent = new Intent(AddressListEdit.this, CheckOutActivity.class);
                                // The "chose" extra, holding the same text, goes with the checkout
                                // intent; finish() then removes this screen.
                                intent.putExtra("chose", "chose");
                                startActivity(intent);
                                finish();
                            }

                            // Builds an order with the row's address (_id, street, city, zipcode,
                            // landmark), one products entry per cart row, AppData.t_amount as the
                            // total, payment mode "cod" and payment_status false.
                            if (view.getId()==R.id.delivery_address){
                                try {
                                    JSONObject jsonBody = new JSONObject();
                                    JSONObject jsonBodyAdd = new JSONObject();
                                    jsonBodyAdd.put("_id", userDataModel.getData().getAddresses()[position].getId());
                                    jsonBodyAdd.put("street",userDataModel.getData().getAddresses()[position].getStreet());
                                    jsonBodyAdd.put("city",userDataModel.getData().getAddresses()[position].getCity());
                                    jsonBodyAdd.put("zipcode",userDataModel.getData().getAddresses()[position].getZipcode());
                                    jsonBodyAdd.put("landmark",userDataModel.getData().getAddresses()[position].getLandmark());

                                    JSONObject jsonBodyPro = new JSONObject();
                                    JSONArray product = new JSONArray();
                                    // Products follow cart order; for example, a cart of two rows
                                    // gives two objects. An empty cart still posts an empty
                                    // products array.
                                    for (int i=0;i<cartArray.size();i++){
                                        JSONObject productDetails = new JSONObject();
                                        productDetails.put("product_id",cartArray.get(i).getProd_id());
                                        productDetails.put("quantity",cartArray.get(i).getQuantity());
                                        productDetails.put("sale_price",cartArray.get(i).getPrice());
                                        product.put(productDetails);
                                    }
                                    jsonBody.put("address",jsonBodyAdd);
                                    jsonBody.put("products",product);
                                    jsonBody.put("total_amount",AppData.t_amount);
                                    jsonBody.put("payment_mode","cod");
                                    jsonBody.put("payment_status",false);
                                    // Sent only when every put succeeded; a JSONException skips
                                    // the post and is printed.
                                    OrderPost(jsonBody);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The row position goes as an extra, and EDIT_VALUE "2" is set both in
                            // AppData and as an extra before this screen closes.
                            if (view.getId() == R.id.bt_edit) {

                                Intent intent = new Intent(AddressListEdit.this, EditAddress.class);
                                intent.putExtra("position", position);
                                AppData.EDIT_VALUE = "2";
                                intent.putExtra("EDIT_VALUE", "2");
                                startActivity(intent);
                                finish();
                            }

                            if (view.getId() == R.id.bt_delete) {

                                // setCancelable(false) keeps Back from dismissing the dialog, so
                                // one of its two buttons must be pressed.
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddressListEdit.this);
                                builder.setMessage("Are you sure?").setCancelable(false).setPositiveButton("Delete Address", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The id is looked up when Delete is pressed, from
                                        // whatever profile userDataModel holds at that moment.
                                        deleteAddress(userDataModel.getData().getAddresses()[position].getId());
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setTitle("Warning");
                                alert.show();

                            }
                        }

                        // Long presses do nothing on this screen.
                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }
            }

        };

        // On failure, the dialog closes and the list is left as it was, with no message to the
        // user.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                requestQueue.stop();
                progressDialog.dismiss();
            }
        };

        // A GET whose only customised part is the bearer header. The body comes back as a plain
        // string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url,responseListener,errorListener){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Posts the address id as a form field. On success the whole screen reloads through
     * refreshActivity; otherwise a toast is shown.
     */
    private void deleteAddress(final String addressID) {

        final ProgressDialog progressDialog = new ProgressDialog(AddressListEdit.this);
        // Shown without a message and closed by either listener.
        progressDialog.show();
        String url = configuration.server_url + configuration.DELETE_USER_ADDRESS;
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progressDialog.dismiss();
                try {
                    // A body that is not JSON, or has no "success" key, is caught and printed, and
                    // no toast appears.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        refreshActivity();
                    } else {
                        Toast.makeText(AddressListEdit.this, "Delete not possible", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.dismiss();
                // Any Volley error, including an error status from the server, shows the same
                // connection message.
                Toast.makeText(AddressListEdit.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> addressParams = new HashMap<>();
                addressParams.put("addressid", addressID);
                return addressParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

}
