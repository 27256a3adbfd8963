/*
 * Verifies the phone number in AppData.mobile by SMS OTP, then registers the account and loads its
 * profile before moving on. onCreate starts verification through verify(), and the submit button
 * passes the typed code to the verification object. The library's onVerified callback calls
 * registration, which posts name, phone, password and referral code to the sign-up endpoint and
 * saves the returned token and credentials. callJson then fetches the profile with that token as a
 * bearer header, stores the raw response, refreshes AppData referral values and opens the screen
 * chosen by AppData.if_expired.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.msg91.sendotp.library.SendOtpVerification;
import com.msg91.sendotp.library.Verification;
import com.msg91.sendotp.library.VerificationListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity implements VerificationListener {


    EditText otp;
    Button submit;
    Configuration configuration = new Configuration();
    /**
     * Copied from AppData.if_expired in onCreate. callJson calls equalsIgnoreCase on it, so it
     * must be non-null by the time the profile answer arrives.
     */
    String if_expired;
    ProfileCatchValue profileCatchValue;
    /**
     * Set from the sign-up response and read by callJson's Authorization header, so registration
     * must succeed before callJson runs.
     */
    String token;
    String msg;


    /**
     * Default Verification that only prints its arguments. verify() replaces it with the library's
     * SMS verification during onCreate.
     */
    Verification verification = new Verification() {
        @Override
        public void initiate() {

            System.out.print("initiated");
        }

        @Override
        public void verify(String code) {

            System.out.print(code);
        }

        @Override
        public void resend(String type) {

            System.out.print(type);
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        otp = (EditText) findViewById(R.id.otp_et);
        submit = (Button) findViewById(R.id.bt_sumbit_otp);
        if_expired = AppData.if_expired;
        // Runs before the click listener is attached, so a submit click always reaches the
        // library's verification object.
        verify();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The library checks the typed code and reports the result to onVerified or
                // onVerificationFailed.
                verification.verify(otp.getText().toString());

            }
        });
    }

    public void registration() {


       final ProgressDialog progressDialog = new ProgressDialog(getApplicationContext());

        // Values are read from AppData when registration starts and captured as finals for the
        // listeners and getParams.
        final String u_phone = AppData.mobile;
        final String u_password = AppData.password;
       final String u_name = AppData.name;
        final String referalCode = AppData.referalCode;
        final String url = configuration.server_url + configuration.signUp;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                requestQueue.stop();
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("response");

                    // The comparison is exact and case-sensitive; any other status shows the
                    // fill-fields toast and saves nothing.
                    if (status.equals("success")) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        // Kept in the field as well as preferences, so callJson can build its
                        // header without reading preferences.
                        token = object.getString("token");
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(OTPActivity.this);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putString("logged", "logged");
                        editor.putString("name", u_name);

                        editor.putString("phone_no", u_phone);


                        editor.putString("password", u_password);
                        editor.putString("token", token);
                        editor.apply();

                        // The profile fetch starts only after the token and credentials are saved.
                        callJson(getApplicationContext());

                        Toast.makeText(OTPActivity.this, "Welcome", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(OTPActivity.this, "Fill All the field", Toast.LENGTH_SHORT).show();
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
                // Network or HTTP failures of the sign-up request land here; the user stays on the
                // OTP screen.
                Toast.makeText(OTPActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest request = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("name",u_name);
                params.put("phone_no", u_phone);
                params.put("password", u_password);
                params.put("referral", referalCode);

                return params;
            }
        };
        requestQueue.add(request);

    }


    /**
     * Shows a "Loading.." dialog until the profile request succeeds or fails.
     */
    public void callJson(final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String profile_url = configuration.server_url + configuration.get_profile;

        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                requestQueue.stop();
                progressDialog.dismiss();
                // The raw profile JSON is saved under "response" before ProfileCatchValue.values
                // runs.
                SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = mSharedPreference.edit();
                editor.putString("response", response);
                editor.apply();

                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                // Same fallback as in LoginCheck: a failed getter chain leaves placeholder
                // referral text and a zero wallet.
                try {
                    AppData.referalCode = profileCatchValue.userDataModel.getData().getReferral();
                    AppData.wallet = profileCatchValue.userDataModel.getData().getReferral_balance();
                } catch (Exception e) {
                    AppData.referalCode = "No Referal Code Found";
                    AppData.wallet = 0;
                }
                // Routing ignores case. "NavDrawer" and any unmatched value open MainActivity,
                // "CartActivity" opens CheckOutActivity and "UpdateProfile" opens ProfileEdit.
                // Each branch finishes this activity, so Back does not return to OTP entry.
                if (if_expired.equalsIgnoreCase("NavDrawer")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();

                }
                // checkout Activity
                else if (if_expired.equalsIgnoreCase("CartActivity")) {
                    Intent intent = new Intent(context, CheckOutActivity.class);
                    startActivity(intent);
                    finish();

                } else if (if_expired.equalsIgnoreCase("UpdateProfile")) {
                    Intent intent = new Intent(context, ProfileEdit.class);
                    startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();

                }
            }


        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes with no navigation, leaving the user on this
                // screen.
                error.printStackTrace();
                progressDialog.dismiss();
                requestQueue.stop();


            }
        };


        StringRequest request = new StringRequest(Request.Method.GET, profile_url, stringListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // A token "abc" gives the header "Bearer abc". If token were still null,
                // concatenation would send "Bearer null".
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        requestQueue.add(request);

    }


    private void verify() {

        // The country code is prefixed with no separator, so 9876543210 becomes 919876543210.
        String countryCode = "91";
        String phoneNumber = AppData.mobile;

        String phoneNo = countryCode + phoneNumber;

        // This activity is passed as the VerificationListener, so the library's results arrive in
        // the on... callbacks below.
        verification = SendOtpVerification.createSmsVerification
                (SendOtpVerification.config(phoneNo)
                        .context(OTPActivity.this)
                        .autoVerification(true)
                        .build(), OTPActivity.this);


        // Starts the verification; the outcome is reported to onInitiated or onInitiationFailed.
        verification.initiate();
    }


    @Override
    public void onInitiated(String response) {

        System.out.print(response);
    }

    @Override
    public void onInitiationFailed(Exception exception) {

        System.out.print(exception);
    }

    @Override
    public void onVerified(String response) {
        // Only a verified code leads to registration.
        System.out.print(response);
           registration();
    }

    @Override
    public void onVerificationFailed(Exception exception) {

        // The submit listener stays attached, so the user can type another code after this toast.
        System.out.print(exception);

        Toast.makeText(this, "OTP not verified", Toast.LENGTH_SHORT).show();

    }
}
