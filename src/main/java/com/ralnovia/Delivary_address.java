/*
 * Lists the signed-in user's delivery addresses and lets the user add, edit or delete one. On
 * create it checks the network, runs the log-in check and fetches the profile with the stored
 * bearer token. The raw reply goes into default shared preferences under "response", and
 * ProfileCatchValue turns it into the model the list adapter shows. Add and edit hand over to
 * other screens and finish this one. Delete posts the address id and, on success, fetches the
 * profile again so the list redraws. Back always returns to MainActivity.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved addresses. The profile is fetched and stored under "response" as
 * AddressListEdit does, so EditAddress indexes the same list by position.
 */
public class Delivary_address extends AppCompatActivity {
    RecyclerView recycler;
    Button btn_add_delivary;
    String token;
    /**
     * Used only to reach the static server address and endpoint paths.
     */
    Configuration configuration = new Configuration();
    ProfileCatchValue profileCatchValue;
    UserDataModel userDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivary_address);
        recycler = findViewById(R.id.recycler_delivary);
        btn_add_delivary = findViewById(R.id.btn_add_delivary);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Read once here; if no token is stored, the header is sent as "Bearer " followed by
        // nothing.
        token = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("token", "");

        btn_add_delivary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which screen opened Add_address; ServiceNotHere sets "service" instead.
                AppData.from_edit_address = "delivary";
                Intent intent = new Intent(Delivary_address.this, Add_address.class);
                startActivity(intent);
                finish();
            }
        });

        // When offline, nothing is fetched and the list stays empty.
        if (ConnectionDetector.getInstance(this).isOnline()) {
            LoginCheck loginCheck = new LoginCheck(this);
            loginCheck.myLogin();
            callJson();
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the profile and builds a new adapter from it. It runs on create and again after each
     * successful delete, replacing the adapter each time.
     */
    private void callJson() {
        final ProgressDialog progressDialog = new ProgressDialog(Delivary_address.this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        String url = configuration.server_url + configuration.get_profile;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Delivary_address.this);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("response", response);
                // apply writes to disk in the background, but the in-memory preferences change at
                // once, so a read right after sees the new reply.
                editor.apply();

                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                userDataModel = profileCatchValue.userDataModel;
                // When ProfileCatchValue yields no model, only the toast appears; an adapter set
                // by an earlier fetch stays on screen.
                if (userDataModel == null) {
                    Toast.makeText(Delivary_address.this, "No Address ", Toast.LENGTH_SHORT).show();
                    return;
                }
                Addresslist_Adapter adapter = new Addresslist_Adapter(userDataModel);
                recycler.setAdapter(adapter);
                adapter.SetOnItemClickListener(new Addresslist_Adapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // One listener serves both buttons of a row; the clicked view's id decides
                        // which action runs.
                        if (view.getId() == R.id.bt_edit_mod1) {
                            Intent intent = new Intent(Delivary_address.this, EditAddress.class);
                            intent.putExtra("position", position);
                            // The edit flag is handed over both in AppData and as an intent extra.
                            AppData.EDIT_VALUE = "1";
                            intent.putExtra("EDIT_VALUE", "1");
                            startActivity(intent);
                            finish();
                        }
                        if (view.getId() == R.id.bt_delete_mod1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Delivary_address.this);
                            builder.setMessage("Are you sure?").setCancelable(false).setPositiveButton("Delete Address", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The position was captured when the row was clicked; the
                                    // address id is read at confirm time from the model of the
                                    // same fetch.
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

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and the error is only logged, so the user gets no
                // message and the list stays as it was.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent on the GET as a bearer token; the profile request carries no other header.
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        // Each call creates its own request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Posts the address id as the form field "addressid"; the "success" flag in the JSON reply
     * decides the outcome.
     */
    private void deleteAddress(final String addressID) {
        final ProgressDialog progressDialog = new ProgressDialog(Delivary_address.this);
        progressDialog.show();
        String url = configuration.server_url + configuration.DELETE_USER_ADDRESS;

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // Success triggers a full refetch instead of removing the row locally, so
                        // the list and the stored "response" follow the server.
                        callJson();
                    } else {
                        Toast.makeText(Delivary_address.this, "Delete not possible", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Delivary_address.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        };

        // Being a POST, the map from getParams is sent as a form-encoded body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> addressParams = new HashMap<>();
                addressParams.put("addressid", addressID);
                // The user is identified by the token header, not by a body field.
                return addressParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Like ContactUs, back starts MainActivity and finishes this screen.
        Intent intent = new Intent(Delivary_address.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
