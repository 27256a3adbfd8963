/*
 * Re-authenticates with the phone number and password saved in default shared preferences, and
 * updates the app-wide login state in AppData from the server's answer. myLogin posts both values
 * to the login endpoint. An "error" answer clears the "logged" flag and hands control to
 * LoginActivity through LoginCheckIntent. Any other answer refreshes referral data from
 * ProfileCatchValue and saves the returned token. LoginCheckIntent casts the stored context to
 * Activity, so the constructor needs an Activity context whenever that path can run.
 */
package com.ralnovia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCheck {

    /**
     * Used for preferences, the request queue, toasts and starting LoginActivity.
     */
    Context context;
    Configuration configuration = new Configuration();
    static boolean value = true;

    ProfileCatchValue profileCatchValue;

    public LoginCheck(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * Starts LoginActivity and finishes the current Activity, so Back does not return to it; the
     * cast throws ClassCastException if the context is not an Activity.
     */
    public void LoginCheckIntent() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }




    public void myLogin(){
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // Both keys default to an empty string, so with no saved login the request is still sent,
        // with empty fields.
        final String phone_no = mSharedPreference.getString("phone_no", "");
        final String password = mSharedPreference.getString("password", "");
        final String url = configuration.server_url + configuration.login;
        // Each call builds its own queue, and both listeners stop it after their single callback.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        final Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    String code = jsonObject.getString("response");

                    // Matching ignores case, so "ERROR" also counts as failure. Every other value,
                    // including an unexpected one, takes the success branch.
                    if (code.equalsIgnoreCase("error")) {
                        SharedPreferences spreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor spreferencesEditor = spreferences.edit();
                        // Only the "logged" flag is removed; the saved phone number and password
                        // stay for the next attempt.
                        spreferencesEditor.remove("logged");
                        spreferencesEditor.apply();
                        AppData.loginValue = "BASE";
                        AppData.loginValid = false;
                        LoginCheckIntent();

                    } else {
                        profileCatchValue = new ProfileCatchValue();
                        profileCatchValue.values(context);
                        // The getter chain can throw if the profile data is absent. The catch then
                        // falls back to placeholder referral text and a zero wallet.
                        try {
                            AppData.referalCode = profileCatchValue.userDataModel.getData().getReferral();
                            AppData.wallet = profileCatchValue.userDataModel.getData().getReferral_balance();
                        }
                        catch (Exception e){
                            AppData.referalCode = "No Referal Code Found";

                            AppData.wallet = 0;
                        }


                        // A missing "result" or "token" throws JSONException here. Nothing is
                        // written to preferences and loginValid is not set, although the referral
                        // values above are already updated.
                        JSONObject result = jsonObject.getJSONObject("result");

                        String token = result.getString("token");


                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putString("logged", "logged");


                        editor.putString("phone_no", phone_no);
                        editor.putString("password", password);
                        editor.putString("token", token);
                        editor.apply();
                        AppData.loginValid = true;



                    }

                } catch (JSONException e) {
                    // A malformed response is only logged: there is no toast and no redirect, and
                    // AppData.loginValid keeps its previous value.
                    e.printStackTrace();

                }
            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // Every Volley failure, including an error HTTP status, shows the same
                // connectivity toast and leaves saved state untouched.
                Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,responseListener,errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<>();
                params.put("phone_no", phone_no);
                params.put("password", password);
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

}
