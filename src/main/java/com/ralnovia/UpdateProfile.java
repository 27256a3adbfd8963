/*
 * Lets a signed-in user edit their name and mobile number and send them to the server. onCreate
 * first checks connectivity and the stored "logged" flag, then wires the form through
 * refreshActivity and, for a valid session, loads the current profile with callJson, a GET request
 * that carries the bearer token. Save runs valid and then Submit, which POSTs the fields. A
 * successful save sets profileIntent and calls callJson again; that response is stored in
 * preferences, updates AppData and the fields, and then opens ProfileEdit. A response holding
 * "error" clears preferences and sends the user to LoginActivity.
 */
package com.ralnovia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends AppCompatActivity {
    /**
     * These views are looked up in refreshActivity, which onCreate and onResume call only when
     * online, so they stay null until a connected start.
     */
    EditText input_name, input_lastname, input_email, input_dateofbirth, input_mobileno;
    Button btn_save;
    ImageView img_left,pick_date;
    /**
     * Filled with today's date on each date-icon click and read by the dialog's onDateSet as the
     * upper limit.
     */
    private int mYear, mMonth, mDay;
    CheckBox checkbox;
    /**
     * Both are reloaded from default preferences in refreshActivity; token becomes the
     * Authorization header of both requests.
     */
    String token, email;
    Configuration configuration=new Configuration();
    ProfileCatchValue  profileCatchValue;
    /**
     * Holds the raw body of the most recent profile response.
     */
    String responseSend;
    UserDataModel userDataModel;
    SharedPreferences mSharedPreference;
    // Set once a save succeeds: ProfileEdit opens after the saved profile is fetched and stored.
    Intent profileIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        // Offline, no view is bound and no request is made, so the toast is the only feedback.
        if(ConnectionDetector.getInstance(UpdateProfile.this).isOnline()) {
            final SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String logged=pref.getString("logged","");
            // When the stored "logged" flag equals "logged", the session is checked again through
            // LoginCheck. AppData.loginValid then decides between building the form and
            // LoginCheckIntent.
            if(logged.equals("logged")){
                LoginCheck loginCheck = new LoginCheck(UpdateProfile.this);
                loginCheck.myLogin();
                if(AppData.loginValid){
                    // refreshActivity must run first: it reads token, which getHeaders needs, and
                    // binds the fields that callJson's response fills.
                    refreshActivity();
                    callJson(this);
                }else {
                    loginCheck.LoginCheckIntent();
                }
            } else  {
                // Without the flag the form is wired but no profile is fetched.
                refreshActivity();
            }
        }

        else  {
            Toast.makeText(UpdateProfile.this,"No internet Connection",Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Binds the views, reloads email and token, fills email and AppData.mobile, and installs the
     * listeners. Because onResume runs after onCreate and on every return, the email and mobile
     * fields are reset to these stored values each time.
     */
    private void refreshActivity() {
        btn_save=findViewById(R.id.btn_save);
        input_name=findViewById(R.id.input_name);
        input_lastname=findViewById(R.id.input_lastname);
        input_dateofbirth=findViewById(R.id.input_dateofbirth);
        pick_date=findViewById(R.id.pick_date);
        input_email=findViewById(R.id.input_email);
        input_mobileno=findViewById(R.id.input_mobileno);
        checkbox=findViewById(R.id.check_accept);
        img_left=findViewById(R.id.img_left);
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        email = mSharedPreference.getString("email", "");
        token = mSharedPreference.getString("token", "");

        input_email.setText(email);

        input_mobileno.setText(AppData.mobile);
        // Opening ProfileEdit and finishing keeps this screen off the back stack.
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateProfile.this, ProfileEdit.class);
                startActivity(intent);
                finish();
            }
        });
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                input_dateofbirth.setText(sdf.format(myCalendar.getTime()));
            }
        };

        pick_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // Today's date is taken on every click. It is both the dialog's starting selection
                // and the ceiling that later picks snap back to.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                // The dialog opens on today, taken from the fields just set.
                DatePickerDialog dpd = new DatePickerDialog(UpdateProfile.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Together these three checks move any pick after today back to
                                // today: a later year, a later month in the same year, or a
                                // later day in the same month.
                                if (year > mYear)
                                    view.updateDate(mYear, mMonth, mDay);

                                // Example with today 10 June 2024: a pick of July 2024 meets this
                                // check, while July 2023 does not, because the year differs.
                                if (monthOfYear > mMonth && year == mYear)
                                    view.updateDate(mYear, mMonth, mDay);

                                if (dayOfMonth > mDay && year == mYear && monthOfYear == mMonth)
                                    view.updateDate(mYear, mMonth, mDay);

                                // The month is zero-based, so it is shifted by one and nothing is
                                // zero-padded: 5 March 2000 arrives as monthOfYear 2 and is shown
                                // as "5-3-2000".
                                input_dateofbirth.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Setting the maximum to the current instant disables future days in the picker
                // itself, before onDateSet is reached.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
            }
        });

        // Submit is reached only after valid accepts the form.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(valid()){
                    Submit();
                }

            }
        });
    }

    /**
     * Rewires the form on every resume while online, which also picks up preference changes made
     * by other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(ConnectionDetector.getInstance(UpdateProfile.this).isOnline()) {
            refreshActivity();
        } else  {
            Toast.makeText(UpdateProfile.this,"No internet Connection",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call builds its own RequestQueue, and both listeners stop it once the single request
     * answers.
     */
    public void callJson(final Context  context) {
        ProgressDialog progressDialog = new ProgressDialog(UpdateProfile.this);

        RequestQueue requestQueue = Volley.newRequestQueue(context);


        String url = configuration.server_url+configuration.get_profile;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                responseSend=response;
                // The raw response is saved under "response" before ProfileCatchValue is built
                // from the context.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("response",response);
                editor.apply();
                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                userDataModel = new UserDataModel();
                userDataModel=profileCatchValue.userDataModel;
                // Any exception here, such as a null model or data, falls back to the placeholder
                // text and a wallet of 0.
                try{
                    AppData.referalCode=userDataModel.getData().getReferral();
                    AppData.wallet=userDataModel.getData().getReferral_balance();
                }catch (Exception e){
                    AppData.referalCode="No Referal Code Found";
                    AppData.wallet=0;
                }
                // The fields are overwritten only when a model exists; an empty name or phone
                // clears its field.
                if(userDataModel!=null){
                    if(profileCatchValue.userDataModel.getData().getName().equals("")){
                        input_name.setText("");
                    }else {
                        input_name.setText(profileCatchValue.userDataModel.getData().getName());
                    }
                    if(profileCatchValue.userDataModel.getData().getPhone_no().equals("")){
                        input_mobileno.setText("");
                    }else {
                        input_mobileno.setText(profileCatchValue.userDataModel.getData().getPhone_no());
                    }
                }
                // Only a successful Submit sets profileIntent, so the first fetch from onCreate
                // stays on this screen, while the fetch after a save opens ProfileEdit.
                if(profileIntent!=null){
                    startActivity(profileIntent);
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                requestQueue.stop();
            }
        }
                ;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+token);
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }
    /**
     * The four values are read when Save is clicked and captured for getParams, which Volley calls
     * when it builds the request body.
     */
    private void Submit( ){
        final String f_name=input_name.getText().toString();
        final String l_name=input_lastname.getText().toString();
        final String email=input_email.getText().toString();
        final String phone=input_mobileno.getText().toString();

        // The dialog is dismissed in both the response listener and the error listener.
        final ProgressDialog progressDialog = new ProgressDialog(UpdateProfile.this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(UpdateProfile.this);


        String url =configuration.server_url+configuration.update_profile;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean;
                    // the catch below only prints it, so no toast appears in that case.
                    if(jsonObject.getBoolean("success")){
                        Toast.makeText(UpdateProfile.this, "Profile Updated", Toast.LENGTH_SHORT).show();
                        profileIntent=new Intent(UpdateProfile.this,ProfileEdit.class);
                        callJson(UpdateProfile.this);
                    }else if(jsonObject.has("error")){
                        // Treated as an expired session: the screen name is recorded in AppData,
                        // and commit clears all preferences synchronously before LoginActivity
                        // starts.
                        AppData.if_expired="UpdateProfile";
                        mSharedPreference.edit().clear().commit();
                        Intent intent=new Intent(UpdateProfile.this,LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(UpdateProfile.this, "Not Upadted", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
                requestQueue.stop();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // These keys make up the form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email",email);
                params.put("firstname",f_name);
                params.put("lastname",l_name);
                params.put("mobilenumber",phone);

                return params;
            }

        };

        requestQueue.add(stringRequest);

    }

    /**
     * Checks the first name, then the mobile number, and stops at the first empty one, focusing
     * it; last name and email are not checked.
     */
    private boolean valid() {
        boolean isvalid=true;
        if(input_name.getText().toString().isEmpty()){
            isvalid=false;
            Toast.makeText(UpdateProfile.this, "Enter firstname", Toast.LENGTH_SHORT).show();
            input_name.requestFocus();
        }
        else if (input_mobileno.getText().toString().isEmpty()){
            isvalid=false;
            Toast.makeText(UpdateProfile.this, "Enter mobile number", Toast.LENGTH_SHORT).show();
            input_mobileno.requestFocus();
        }

        return isvalid;
    }
}
