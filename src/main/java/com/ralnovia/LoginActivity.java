/*
 * Signs a user in by phone number and password, then runs a chain of three network calls before
 * leaving the screen. A successful login POST stores the token and credentials in the default
 * shared preferences and calls callJson. callJson fetches the profile with that token, saves the
 * raw response and the user id, and then calls checkLocation with AppData.zip_set. checkLocation
 * asks the server whether that zip code is served and, after a three-second delay, opens the
 * screen picked by AppData.if_expired, a saved-address route or a not-served screen. Each request
 * gets its own Volley queue, which its callbacks stop.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText loginInputMobile;
    private EditText loginInputPassword;
    private Button btnlogin;
    private TextView btnLinkSignup;
    /**
     * zip comes from the launching intent and is what later intents carry as "zipcode". if_expired
     * is copied from AppData and picks the destination after the zip check.
     */
    String responseSend,zip,if_expired;
     /**
      * Set from the login response and read by callJson's Authorization header, so it must be
      * assigned before callJson runs.
      */
     String token;
    Configuration configuration=new  Configuration();
    public Context contextNew;
    ProgressDialog progressDialog;
    /**
     * Created with this during field initialisation, before onCreate runs.
     */
    DbUserData dbResponse=new DbUserData(this);
    ProfileJsonValue jsonValue=new ProfileJsonValue();
    ProfileCatchValue profileCatchValue;
    TextView txt_linK_forget;
    String loginValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // When offline, neither the dialog nor the form wiring happens here. onResume, which runs
        // next, repeats the online check.
        if (ConnectionDetector.getInstance(LoginActivity.this).isOnline()) {
            // AppData.loginValue equal to "BASE" marks a deactivated account. The dialog cannot be
            // cancelled, and its only button sends the user to the home screen.
            if (AppData.loginValue.equals("BASE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setMessage("Your account is deactivated!\n Please contact D2D Admin for assistance,\nEmail: " + AppData.admin_email + "\n" + "Phone: " + AppData.admin_phone)
                        .setCancelable(false)

                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setTitle("Warning");
                alert.show();
                // Reset so that a later onCreate does not show the dialog again unless the flag is
                // set to "BASE" again.
                AppData.loginValue = "";

            } else {
                refreshActivity();
            }
        }
        else{
            Toast.makeText(LoginActivity.this,"No internet Connection",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the form views, reads the launch extras and AppData values, and attaches the three
     * click listeners. It can be called from onCreate and again from onResume, which runs right
     * after onCreate, so on first start it may run twice. Setting a listener again simply replaces
     * the earlier one.
     */
    private  void  refreshActivity(){
        loginInputMobile = (EditText) findViewById(R.id.login_input_number);
        loginInputPassword = (EditText) findViewById(R.id.login_input_password);
        btnlogin = (Button) findViewById(R.id.btn_login);
        btnLinkSignup = (TextView) findViewById(R.id.btn_link_signup);
        txt_linK_forget=(TextView)findViewById(R.id.txt_linK_forget);
        loginValue=getIntent().getStringExtra("loginValue");
        if_expired=AppData.if_expired;

        contextNew=getApplicationContext();
        zip=getIntent().getStringExtra("zipcode");
        // keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // An existing session skips the form and opens MainActivity. The code below still runs, so
        // listeners are attached to an activity that is finishing.
        if (settings.getString("logged", "").equals("logged"))
        {
            Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(myIntent);
            finish();
        }

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.getInstance(LoginActivity.this).isOnline()) {
                    // Both fields are checked after trimming, so input of only spaces counts as
                    // empty, but myLogin later sends the untrimmed text.
                    if (loginInputMobile.getText().toString().trim().equals("") || loginInputPassword.getText().toString().trim().equals("")) {

                        Toast.makeText(LoginActivity.this, "Please Enter Mobile Number and password", Toast.LENGTH_SHORT).show();

                    }
                    else {
                            // progressDialog is assigned after the request is queued. This works
                            // because Volley delivers responses on the main thread, only after
                            // this click handler returns, and the response handlers dismiss it.
                            myLogin();
                            progressDialog = new ProgressDialog(LoginActivity.this);
                            progressDialog.setMessage("Signing in...");
                            progressDialog.show();
                    }
                }
                else{
                    Toast.makeText(LoginActivity.this,"No internet Connection",Toast.LENGTH_LONG).show();
                }

            }
        });

        btnLinkSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signupIntent = new Intent(getApplicationContext(), SignUpActivity.class);
                startActivity(signupIntent);
            }
        });

        txt_linK_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(LoginActivity.this,ForgetPassword.class);
                startActivity(intent);
                // The login screen finishes here, so it is no longer on the back stack behind the
                // reset screen.
                finish();

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rewires the form each time the screen returns to the foreground while online.
        if (ConnectionDetector.getInstance(LoginActivity.this).isOnline()) {
            refreshActivity();
        }
        else{
            Toast.makeText(LoginActivity.this,"No internet Connection",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the zip endpoint whether textlocation is served, posting it as the form field
     * "zipcode", and routes the user once the answer arrives.
     */
    private void checkLocation(final  String textlocation) {
        String loc_url= configuration.server_url+ configuration.zip_url;
        RequestQueue reqQ = Volley.newRequestQueue(LoginActivity.this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, loc_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue is built for this single request, so it is stopped as soon as a
                // response comes back.
                reqQ.stop();
                System.out.print(response);
               try {

                   JSONObject jsonRootObject = new JSONObject(response);
                   // getBoolean throws JSONException when "success" is missing or not a boolean.
                   // That lands in the catch below, which only dismisses the dialog.
                   boolean resp = jsonRootObject.getBoolean("success");
                   if (resp)
                   {
                       progressDialog.dismiss();
                       // For a served zip, the zip is stored in AppData. After 3000 ms, if_expired
                       // is matched ignoring case: "NavDrawer" and any unknown value open
                       // MainActivity, "CartActivity" opens CheckOutActivity, and "UpdateProfile"
                       // opens ProfileEdit. Each intent carries the launch extra zip, not
                       // textlocation.
                       AppData.zip=textlocation;
                       Handler handler = new Handler();
                       handler.postDelayed(new Runnable() {
                           public void run() {
                               if(if_expired.equalsIgnoreCase("NavDrawer")){
                                   Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                   intent.putExtra("zipcode",zip);
                                   startActivity(intent);
                                   finish();
                               }else if (if_expired.equalsIgnoreCase("CartActivity")){
                                   Intent intent=new Intent(LoginActivity.this, CheckOutActivity.class);
                                   intent.putExtra("zipcode",zip);
                                   startActivity(intent);
                                   finish();
                               }else if (if_expired.equalsIgnoreCase("UpdateProfile"))
                               {
                                   Intent intent=new Intent(LoginActivity.this,ProfileEdit.class);
                                   intent.putExtra("zipcode",zip);
                                   startActivity(intent);
                                   finish();
                               }
                               else
                               {
                                   Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                   intent.putExtra("zipcode",zip);
                                   startActivity(intent);
                                   finish();
                               }

                           }
                       }, 3000);

                   }
                   else if (resp == false )
                   {
                       progressDialog.dismiss();

                       Handler handler = new Handler();
                       handler.postDelayed(new Runnable() {
                           public void run() {


                               SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                               // For a zip that is not served, a logged-in user with a non-empty
                               // FULL_ADDRESS is routed as in the success branch, after the saved
                               // address fields are copied into AppData. Anyone else goes to
                               // ServiceNotHere with the rejected zip as "sendzip".
                               if (settings.getString("logged", "").equals("logged") && !settings.getString("FULL_ADDRESS",""). equals("")) {
                                   AppData.from_edit_address="splash";
                                   SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                   AppData.Address1 =settings1.getString("FULL_ADDRESS","");
                                   AppData.Address1_street=settings1.getString("address1","");
                                   AppData.Address1_city=settings.getString("city","");
                                   AppData.Address1_landmark=settings1.getString("landmark","");
                                   AppData.Address1_zip=settings.getString("pin","");
                                   // AppData.zip is replaced by the saved "pin", so the saved
                                   // address's zip takes the place of the one just rejected.
                                   AppData.zip=settings.getString("pin","");

                                   if(if_expired.equalsIgnoreCase("NavDrawer")){
                                       Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                       intent.putExtra("zipcode",zip);
                                       startActivity(intent);
                                       finish();
                                   }else if (if_expired.equalsIgnoreCase("CartActivity")){
                                       Intent intent=new Intent(LoginActivity.this, CheckOutActivity.class);
                                       intent.putExtra("zipcode",zip);
                                       startActivity(intent);
                                       finish();
                                   }else if (if_expired.equalsIgnoreCase("UpdateProfile"))
                                   {
                                       Intent intent=new Intent(LoginActivity.this,ProfileEdit.class);
                                       intent.putExtra("zipcode",zip);
                                       startActivity(intent);
                                       finish();
                                   }
                                   else
                                   {
                                       Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                       intent.putExtra("zipcode",zip);
                                       startActivity(intent);
                                       finish();
                                   }

                               }
                               else {

                                   Intent intent = new Intent(LoginActivity.this, ServiceNotHere.class);
                                   intent.putExtra("sendzip", textlocation);
                                   startActivity(intent);
                                   finish();
                               }
                           }
                       }, 3000);

                   }
                   else
                   {
                       progressDialog.dismiss();
                       Toast.makeText(LoginActivity.this,"location error",Toast.LENGTH_SHORT).show();
                   }

               } catch (JSONException e) {
                    progressDialog.dismiss();
                   e.printStackTrace();
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqQ.stop();
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this,"Slow internet or no internet",Toast.LENGTH_SHORT).show();
                System.out.print(error);
            }
        })
        {
            // Volley form-encodes these parameters into the POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> myData=new HashMap<>();
                myData.put("zipcode",textlocation);
                return myData;
            }
        };
        reqQ.add(stringRequest);
    }

    /**
     * Fetches the profile with the bearer token, stores the raw response and user id in the
     * default preferences, fills the referral fields in AppData, and then starts the zip check.
     * Its own "Loading.." dialog covers this call only.
     */
    public void callJson(final Context context) {

        final ProgressDialog loading = new ProgressDialog(LoginActivity.this);
        loading.setMessage("Loading..");
        loading.show();
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String profileUrl=Configuration.server_url+Configuration.get_profile;
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                requestQueue.stop();
                responseSend = response;
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editorres = settings.edit();
                // The raw response is written before ProfileCatchValue.values is called with the
                // base context. apply updates the in-memory preferences at once, so reads in the
                // same process see the new value.
                editorres.putString("response", response);
                editorres.apply();


                profileCatchValue=new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());
                UserData userData =new UserData();
                userData=profileCatchValue.userDataModel.getData();

                // Any exception while reading the referral fields falls back to a placeholder code
                // and a zero wallet instead of stopping the login chain.
                try {
                    AppData.referalCode = userData.getReferral();
                    AppData.wallet = userData.getReferral_balance();
                }catch (Exception e){
                    AppData.referalCode="No Referal Code Found";
                    AppData.wallet=0;

                }
                editorres.putString("userId", userData.get_id());
                editorres.apply();

                // The zip checked is AppData.zip_set, not the zip passed to this screen.
                checkLocation(AppData.zip_set);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loading.dismiss();
                requestQueue.stop();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.GET,profileUrl, responseListener, errorListener)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>();

                // token is read when Volley builds the request, so it must already hold the value
                // from the login response.
                params.put("Authorization","Bearer "+token);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the typed phone number and password to the login endpoint. An "error" response shows
     * the deactivation dialog when the message matches "User is currently inactive" ignoring case,
     * and a wrong-credentials toast otherwise. On any other response, the token is taken from
     * "result" and the session is saved.
     */
    private void myLogin() {
        final String u_number = loginInputMobile.getText().toString();
        final String u_pwd = loginInputPassword.getText().toString();
        String urlLogin=Configuration.server_url+Configuration.login;
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progressDialog.dismiss();
                try {
                    // A body that is not JSON, or that lacks "response", "message" or
                    // "result.token", throws JSONException. The catch dismisses the dialog and the
                    // chain stops.
                    JSONObject jObject= new JSONObject(response);
                    if (jObject.getString("response").equalsIgnoreCase("error")){
                        if(jObject.getString("message").equalsIgnoreCase("User is currently inactive"))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage("Your account is deactivated!\n Please contact D2D Admin for assistance,\nEmail: "+AppData.admin_email+"\n"+"Phone: "+AppData.admin_phone)
                                    .setCancelable(false)

                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(final DialogInterface dialog, final int id) {
                                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                                            startMain.addCategory(Intent.CATEGORY_HOME);
                                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(startMain);
                                        }
                                    });


                            AlertDialog alert = builder.create();
                            alert.setTitle("Warning");
                            alert.show();
                        }
                        else
                            Toast.makeText(LoginActivity.this,"Incorrect Username or Password",Toast.LENGTH_SHORT).show();
                    }
                else {
                        JSONObject result = jObject.getJSONObject("result");
                        token = result.getString("token");
                        SharedPreferences settings = PreferenceManager
                                .getDefaultSharedPreferences(LoginActivity.this);
                        SharedPreferences.Editor editor = settings.edit();
                        // The "logged" marker set here is what refreshActivity and onBackPressed
                        // later check to treat the user as signed in.
                        editor.putString("logged", "logged");
                        editor.putString("phone_no", u_number);
                        editor.putString("password", u_pwd);
                        editor.putString("token", token);
                        editor.apply();
                        // Called only after the token field is filled, because callJson's request
                        // header reads it.
                        callJson(getApplicationContext());
                    }
                    } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both a network failure and an error HTTP status land here, and the toast shows
                // the same message for either.
                requestQueue.stop();
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();

            }
        };
        StringRequest postRequest = new  StringRequest(Request.Method.POST, urlLogin,responseListener , errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("phone_no", u_number);
                params.put("password", u_pwd);
                return params;
            }
        };
        requestQueue.add(postRequest);
    }

    /**
     * Writes to this activity's own preference file from getPreferences, which is separate from
     * the default shared preferences used elsewhere here. commit writes synchronously.
     */
    private void savePrefer(String key,String value){
        SharedPreferences sharedPreferences=getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor mEdit = sharedPreferences.edit();
        mEdit.putString(key,value);
        mEdit.commit();
    }


    @Override
    public void onBackPressed() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // contains is true for any stored "logged" value, while refreshActivity needs it to equal
        // "logged". With the key present, Back opens MainActivity. Otherwise it goes to the home
        // screen without finishing this activity.
        if (settings.contains("logged"))
        {
            Intent intent_go_main =new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent_go_main);
            finish();

        }
        else
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }
}
