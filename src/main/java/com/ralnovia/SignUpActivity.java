/*
 * Collects a name, mobile number, password and optional referral code, checks them locally, and
 * hands them to OTPActivity through AppData fields. registration() posts the same fields to the
 * sign-up endpoint. On success it stores the returned token and user details in default
 * SharedPreferences, then calls callJson to fetch the profile with that token. callJson in turn
 * calls checkLocation to test AppData.zip_set against the zip endpoint. checkLocation opens the
 * next screen according to if_expired, or falls back to a saved address or ServiceNotHere when the
 * zip is rejected. Each request builds its own Volley queue and stops it once a reply arrives.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.msg91.sendotp.library.Verification;
import com.msg91.sendotp.library.VerificationListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements VerificationListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Every request URL in this activity is server_url from this Configuration joined with one of
     * its endpoint paths.
     */
    Configuration configuration = new Configuration();
    TextView login;
    Button btn_signUp;
    /**
     * Starts as the stored "logged" preference value in refreshActivity and is replaced by the
     * server token in registration. callJson sends whatever it holds as the bearer token, so
     * registration must set it first.
     */
    String token;
    String zip;
    /**
     * Copied from AppData in refreshActivity. Its value picks the screen checkLocation opens:
     * NavDrawer, CartActivity and UpdateProfile each have a branch, and any other value falls
     * through to MainActivity.
     */
    String if_expired;
    String loginValue = "";
    /**
     * Set from the referral field on each valid submit and reset to empty when the field is blank,
     * then read by checkSmsPermition and registration.
     */
    String referal_code = "";
    /**
     * Created in refreshActivity. registration shows it and, on success, leaves it showing until
     * checkLocation's reply dismisses it.
     */
    ProgressDialog progressDialog;
    EditText signupInputFirstName, input_mobile, password, cPassword, signupInputreferal;
    CheckBox checkbox;
    ProfileCatchValue profileCatchValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Without a connection the views are never bound and no listeners are attached, so the
        // form does nothing until onResume finds the device online.
        if (ConnectionDetector.getInstance(this).isOnline()) {
            refreshActivity();
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs from both onCreate and onResume, so on first launch it runs twice. setOnClickListener
     * replaces any earlier listener, while addTextChangedListener adds one more watcher per run.
     * The intent extras and the if_expired value are reread each time.
     */
    private void refreshActivity() {
        btn_signUp = findViewById(R.id.btn_signUp);
        password = findViewById(R.id.signupInputPassword);
        cPassword = findViewById(R.id.signupInputCPassword);
        signupInputFirstName = findViewById(R.id.signupInputFirstName);
        input_mobile = findViewById(R.id.input_mobile);
        signupInputreferal = findViewById(R.id.signupInputreferal);
        login = findViewById(R.id.login_sign);
        if_expired = AppData.if_expired;
        progressDialog = new ProgressDialog(this);
        zip = getIntent().getStringExtra("zipcode");
        loginValue = getIntent().getStringExtra("loginValue");
        SharedPreferences mSharedPreference2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Yields an empty string when nothing has been stored under "logged" on this device.
        token = mSharedPreference2.getString("logged", "");

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        cPassword.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Only edits to the confirm field trigger this check; a later change to the password
            // field is caught by valid() on submit.
            public void afterTextChanged(Editable s) {
                String passwrd = password.getText().toString();
                // compares the values of password and confirm password
                if (s.length() > 0 && passwrd.length() > 0 && !s.toString().equals(passwrd)) {
                    // An error is set only for a real difference with both fields non-empty. For
                    // example, password "abc" and confirm "ab" shows the error, while an empty
                    // confirm field does not.
                    cPassword.setError("Password mismatched");
                }

            }
        });
        btn_signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // valid() stops at the first failing field, so nothing moves on until all four
                // checks pass.
                if (valid()) {

                    // Resetting to empty when the field is cleared keeps a code from an earlier
                    // attempt from being reused.
                    if (!TextUtils.isEmpty(signupInputreferal.getText().toString())) {
                        referal_code = signupInputreferal.getText().toString();
                    } else {
                        referal_code = "";
                    }
                    // Saves the entered fields to AppData and opens OTPActivity; this activity is
                    // not finished, so it stays on the back stack.
                    checkSmsPermition();
                }
            }
        });
    }

    /**
     * Field values are copied into final locals up front because the anonymous listener and
     * getParams read them later, after the request has been queued.
     */
    public void registration() {
        progressDialog.show();
        final String u_phone = input_mobile.getText().toString();
        final String u_password = password.getText().toString();
        final String u_name = signupInputFirstName.getText().toString();
        final String referralCode = referal_code;
        String signup_url = configuration.server_url + configuration.signUp;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This queue was created for this one request, so it is stopped as soon as its
                // reply arrives.
                requestQueue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("response");
                    Log.d("respons", status);
                    // The referral flag is checked before status, so an invalid code shows its
                    // toast even when sign-up itself succeeds.
                    if (jsonObject.has("referral_message")) {
                        boolean invalidReferral = jsonObject.getBoolean("referral_message");
                        if (invalidReferral) {
                            Toast.makeText(SignUpActivity.this, "Invalid Referral code", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Any status other than exactly "success" is treated as a form failure and
                    // ends the flow with the dialog dismissed.
                    if (!status.equals("success")) {
                        progressDialog.dismiss();
                        Toast.makeText(SignUpActivity.this, "Fill All the field", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject obj = jsonObject.getJSONObject("result");
                        // Stored in the field, not a local, because callJson reads the field for
                        // its Authorization header.
                        token = obj.getString("token");
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SignUpActivity.this);
                        SharedPreferences.Editor editor = settings.edit();
                        // The "logged" flag written here is what checkLocation tests before
                        // falling back to a saved address.
                        editor.putString("logged", "logged");

                        editor.putString("name", u_name);
                        editor.putString("phone_no", u_phone);
                        editor.putString("password", u_password);
                        editor.putString("token", token);


                        editor.apply();
                        // progressDialog is left showing here; checkLocation dismisses it when the
                        // zip reply arrives.
                        callJson(getApplicationContext());
                        Toast.makeText(SignUpActivity.this, "Welcome", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks "response" or "result" ends here, only
                    // hiding the dialog with no message to the user.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.dismiss();
                Toast.makeText(SignUpActivity.this, "Signup Failed", Toast.LENGTH_SHORT).show();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                signup_url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body. referral is sent as an empty
                // string when no code was entered.
                HashMap<String, String> hashMap = new HashMap();
                hashMap.put("name", u_name);
                hashMap.put("phone_no", u_phone);
                hashMap.put("password", u_password);
                hashMap.put("referral", referralCode);
                return hashMap;

            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * context is used for the queue and preferences, while the dialog is tied to this activity.
     * Call only after token holds the server token, since the profile request sends it as a bearer
     * header.
     */
    public void callJson(final Context context) {
        // A local dialog, separate from the progressDialog field that registration left showing.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = configuration.server_url + configuration.get_profile;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progressDialog.dismiss();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                // The raw profile JSON is stored under "response" in default preferences before
                // ProfileCatchValue is created and its values method is called.
                editor.putString("response", response);
                editor.apply();
                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                try {
                    // Any exception while reading the referral code or balance falls back to a
                    // placeholder code and a zero balance.
                    AppData.referalCode = profileCatchValue.userDataModel.getData().getReferral();
                    AppData.wallet = profileCatchValue.userDataModel.getData().getReferral_balance();
                } catch (Exception e) {
                    AppData.referalCode = "No Referal Code Found";
                    AppData.wallet = 0;
                }
                // The zip checked is AppData.zip_set, not the zip extra this activity received.
                // The profile error path never reaches this call.
                checkLocation(AppData.zip_set);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                requestQueue.stop();
            }
        };
        StringRequest serviceReq = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };
        requestQueue.add(serviceReq);
    }

    /**
     * Posts the zip code as form field "zipcode" and expects a JSON object with a boolean
     * "success". Both outcomes wait 3000 ms on a Handler before opening the next screen and
     * finishing this one.
     */
    private void checkLocation(String l) {
        final String textlocation = l;
        String checkzipcode = configuration.server_url + configuration.zip_url;
        RequestQueue requestQueue = Volley.newRequestQueue(SignUpActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                checkzipcode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                System.out.print(response);
                // Dismisses the progressDialog field that registration showed, not the local
                // dialog in callJson.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // Only an accepted zip is saved to AppData.zip. The next screen still
                        // receives the zip extra, not textlocation.
                        AppData.zip = textlocation;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Matching is case-insensitive; for example, "cartactivity" goes
                                // to CheckOutActivity, and any unmatched value goes to
                                // MainActivity.
                                if (if_expired.equalsIgnoreCase("NavDrawer")) {
                                    Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                                    intent.putExtra("zipcode", zip);
                                    startActivity(intent);
                                    finish();
                                } else if (if_expired.equalsIgnoreCase("CartActivity")) {
                                    Intent intent = new Intent(SignUpActivity.this, CheckOutActivity.class);
                                    intent.putExtra("zipcode", zip);
                                    startActivity(intent);
                                    finish();
                                } else if (if_expired.equalsIgnoreCase("UpdateProfile")) {
                                    Intent intent = new Intent(SignUpActivity.this, ProfileEdit.class);
                                    intent.putExtra("zipcode", zip);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                                    intent.putExtra("zipcode", zip);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, 3000);
                    } else if (!success) {
                        progressDialog.dismiss();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                // A rejected zip is overridden only for a logged-in user with a
                                // non-empty saved FULL_ADDRESS. That address and its pin then
                                // replace AppData's address fields and zip before the usual
                                // if_expired routing.
                                if (mSharedPreference.getString("logged", "").equals("logged") && !mSharedPreference.getString("FULL_ADDRESS", "").equals("")) {
                                    AppData.from_edit_address = "splash";
                                    SharedPreferences mSharedPreference1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    AppData.Address1 = mSharedPreference1.getString("FULL_ADDRESS", "");
                                    AppData.Address1_street = mSharedPreference1.getString("address1", "");
                                    AppData.Address1_city = mSharedPreference.getString("city", "");
                                    AppData.Address1_landmark = mSharedPreference1.getString("landmark", "");
                                    AppData.Address1_zip = mSharedPreference.getString("pin", "");
                                    AppData.zip = mSharedPreference.getString("pin", "");

                                    if (if_expired.equalsIgnoreCase("NavDrawer")) {
                                        Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                                        intent.putExtra("zipcode", zip);
                                        startActivity(intent);
                                        finish();
                                    } else if (if_expired.equalsIgnoreCase("CartActivity")) {
                                        Intent intent = new Intent(SignUpActivity.this, CheckOutActivity.class);
                                        intent.putExtra("zipcode", zip);
                                        startActivity(intent);
                                        finish();
                                    } else if (if_expired.equalsIgnoreCase("UpdateProfile")) {
                                        Intent intent = new Intent(SignUpActivity.this, ProfileEdit.class);
                                        intent.putExtra("zipcode", zip);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                                        intent.putExtra("zipcode", zip);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // Otherwise the rejected zip is passed to ServiceNotHere under
                                    // the extra "sendzip".
                                    Intent intent = new Intent(SignUpActivity.this, ServiceNotHere.class);
                                    intent.putExtra("sendzip", textlocation);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, 3000);

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(SignUpActivity.this, "location error", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // A reply without a boolean "success" ends here with only the dialog dismissed
                    // and no navigation.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts stop the queue and show a connectivity message; no
                // navigation happens.
                requestQueue.stop();
                progressDialog.dismiss();
                Toast.makeText(SignUpActivity.this, "Slow internet or no internet", Toast.LENGTH_SHORT).show();
                System.out.print(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("zipcode", textlocation);
                return map;
            }

        };

        requestQueue.add(stringRequest);
    }

    /**
     * Copies the referral code, name, mobile and password into static AppData fields, then starts
     * OTPActivity without finishing this activity, so back returns here.
     */
    private void checkSmsPermition() {
        AppData.referalCode = referal_code;
        AppData.name = signupInputFirstName.getText().toString();
        AppData.mobile = input_mobile.getText().toString();
        AppData.password = password.getText().toString();
        startActivity(new Intent(SignUpActivity.this, OTPActivity.class));
    }

    /**
     * A grant refreshes AppData's mobile and password from the form. A denial shows the rationale
     * toast only when the platform reports that a rationale should be shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppData.mobile = input_mobile.getText().toString();
            AppData.password = password.getText().toString();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                Toast.makeText(this, "This application needs permission to read your SMS to automatically verify your phone, you may disable the permission once you have been verified.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Checks run in a fixed order and only the first failure is reported; for example, with name
     * and mobile both blank only "Enter name" appears. A name made of spaces counts as filled,
     * since isEmpty does not trim.
     */
    private boolean valid() {
        boolean isvalid = true;

        if (signupInputFirstName.getText().toString().isEmpty()) {
            isvalid = false;
            Toast.makeText(this, "Enter name", Toast.LENGTH_SHORT).show();
            signupInputFirstName.requestFocus();
        } else if (password.getText().toString().isEmpty()) {
            isvalid = false;
            Toast.makeText(this, "Enter password", Toast.LENGTH_SHORT).show();
            password.requestFocus();
        } else if (input_mobile.getText().toString().isEmpty()) {
            isvalid = false;
            Toast.makeText(this, "Enter mobile number", Toast.LENGTH_SHORT).show();
            input_mobile.requestFocus();
        } else if (!cPassword.getText().toString().equals(password.getText().toString())) {
            isvalid = false;
            Toast.makeText(this, "Password mismatched", Toast.LENGTH_SHORT).show();
            cPassword.requestFocus();
        }
        return isvalid;
    }


    /**
     * The four VerificationListener callbacks only print what they receive.
     */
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
        System.out.print(response);
    }

    @Override
    public void onVerificationFailed(Exception exception) {
        System.out.print(exception);

    }

    /**
     * Each method of this Verification only prints its argument or a fixed word.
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
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check, so the form is bound again on every return to this screen.
        if (ConnectionDetector.getInstance(this).isOnline()) {
            refreshActivity();
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Either branch opens LoginActivity and finishes this activity, whatever if_expired holds.
        if (AppData.if_expired.contains("CartActivity")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
