/*
 * Lets the user enter or edit a street, city, landmark and pin, and stores them in the default
 * shared preferences and in the static AppData fields. While online, refreshActivity binds the
 * views, pre-fills them from AppData according to AppData.from_edit_address, and wires the
 * buttons. On submit, if the "logged" preference key exists, the pin is first posted to a zip
 * check endpoint, and the address is posted as JSON with a bearer token only when that check
 * reports success. Otherwise the address is kept on the device only and MainActivity opens.
 * AppData.from_edit_address also decides which screen follows a back press or a save.
 */
package com.ralnovia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_address extends AppCompatActivity {
    /**
     * Bound in refreshActivity. The submit handler reads all four fields, and valid() requires
     * only the address and city.
     */
    EditText edt_address,edt_city,edt_landmark,edt_pin;
    Button bt_sumbit;
    TextView back_text;
    /**
     * Holds the "availability" flag from the last zip check reply. Nothing else in this class
     * reads it.
     */
    boolean locavailability;
    String[] res = null;
    List<String> arraylist = new ArrayList<String>();
    Spinner spinner;
    /**
     * Read from preferences in refreshActivity and sent as the bearer token by SaveAddress, so
     * refreshActivity must run before any save.
     */
    String token;
    ModelRegister dataModel;
    /**
     * Supplies the base server URL and the endpoint paths that SaveAddress and checkLocation join
     * to it.
     */
    Configuration configuration=new Configuration();
    /**
     * Runs only when online. A stored "logged" value of exactly "logged" triggers a login check
     * first, and any other stored state goes straight to building the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        if (ConnectionDetector.getInstance(Add_address.this).isOnline()){
            SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if(mSharedPreference.getString("logged", "").equals("logged")){
                LoginCheck loginCheck=new LoginCheck(Add_address.this);
                loginCheck.myLogin();
                // The branch is chosen from AppData.loginValid as it stands right after myLogin
                // returns. If that is false, the form is not set up here.
                if(AppData.loginValid==true) {
                    refreshActivity();
                }
                else {
                    loginCheck.LoginCheckIntent();
                }
            }
            else {
                refreshActivity();
            }
        }else {
            // When offline, no views are bound or listeners set in onCreate. onResume shows its
            // own message in the same case.
            Toast.makeText(Add_address.this, "No internet connction", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Binds the views, wires back and submit, and pre-fills the fields. onResume calls it again
     * each time the screen returns while online, so the pre-fill from AppData overwrites the field
     * text on every resume.
     */
    private void refreshActivity() {

        edt_pin=(EditText)findViewById(R.id.edt_pin);
        edt_address=(EditText)findViewById(R.id.edt_address);
        edt_landmark=(EditText)findViewById(R.id.edt_landmark);
        edt_city=(EditText)findViewById(R.id.edt_city);
        bt_sumbit=(Button)findViewById(R.id.bt_sumbit);
        back_text=(TextView)findViewById(R.id.back_text);
        // The four checks are independent ifs. If from_edit_address matches none of "addresslist",
        // "service", "delivary" or "base", the tap does nothing.
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppData.from_edit_address.equalsIgnoreCase("addresslist")) {
                    Intent intent=new Intent(Add_address.this,AddressListEdit.class);
                    startActivity(intent);
                    finish();
                }
                if(AppData.from_edit_address.equalsIgnoreCase("service")){
                    Intent intent=new Intent(Add_address.this,ServiceNotHere.class);
                    startActivity(intent);
                    finish();
                }
                if(AppData.from_edit_address.equalsIgnoreCase("delivary")){
                    Intent intent=new Intent(Add_address.this,Delivary_address.class);
                    startActivity(intent);
                    finish();
                }
                if(AppData.from_edit_address.equalsIgnoreCase("base")){
                    Intent intent=new Intent(Add_address.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        SharedPreferences mSharedPreference= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Falls back to an empty string when no token has been stored.
        token=mSharedPreference.getString("token","");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dataModel = new ModelRegister();

        // Arrays.asList gives a fixed-size list backed by the resource array, so arraylist cannot
        // be added to or shrunk later.
        res = getResources().getStringArray(R.array.Select_state);
        arraylist = Arrays.asList(res);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraylist);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        // From the "base" screen, the saved Address1 parts are preferred. The plain AppData
        // street, city, landmark and zip are used only while Address1_zip is still empty.
        if(AppData.from_edit_address.equalsIgnoreCase("base")){
            if(AppData.Address1_zip.equals("")) {
                edt_address.setText(AppData.street);
                edt_city.setText(AppData.city);
                edt_landmark.setText(AppData.landmark);
                edt_pin.setText(AppData.zip);
            }
            else {
                edt_address.setText(""+AppData.Address1_street);
                edt_city.setText(""+AppData.Address1_city);
                edt_landmark.setText(""+AppData.Address1_landmark);
                edt_pin.setText(""+AppData.Address1_zip);
            }
        }
        // Coming from "service", only the pin is kept, taken from AppData.zip. The user retypes
        // the rest.
        if(AppData.from_edit_address.equalsIgnoreCase("service")) {
            edt_address.setText("");
            edt_city.setText("");
            edt_landmark.setText("");
            edt_pin.setText(AppData.zip);
        }
        bt_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (valid()) {
                    // The branch depends only on whether the "logged" key exists, not on its
                    // value, unlike the equals("logged") test in onCreate.
                    if(mSharedPreference.contains("logged")) {
                        JSONObject jsonBody=new JSONObject();
                         try{
                             SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Add_address.this);
                             SharedPreferences.Editor editor = settings.edit();
                             editor.putString("address", "address");
                             editor.putString("address1", edt_address.getText().toString());
                             editor.putString("city", edt_city.getText().toString());
                             editor.putString("landmark", edt_landmark.getText().toString());
                             editor.putString("pin", edt_pin.getText().toString());
                             // The combined form is street, comma, city, space, landmark, dash,
                             // pin. For example, "S", "C", "L" and "123" give "S,C L-123". Empty
                             // landmark or pin fields still leave their separators.
                             editor.putString("FULL_ADDRESS", edt_address.getText().toString()+","+edt_city.getText().toString()+" "+edt_landmark.getText().toString()+"-"+edt_pin.getText().toString());
                             AppData.Address1=edt_address.getText().toString()+","+edt_city.getText().toString()
                                     +" "+edt_landmark.getText().toString()+"-"+edt_pin.getText().toString();
                             AppData.Address1_street=edt_address.getText().toString();
                             AppData.Address1_landmark=edt_landmark.getText().toString();
                             AppData.Address1_city=edt_city.getText().toString();
                             AppData.Address1_zip=edt_pin.getText().toString();
                             // The address is saved locally and AppData is updated before the
                             // server calls. It stays changed even if the zip check or the save
                             // later fails.
                             editor.apply();
                             jsonBody.put("street",edt_address.getText());
                             jsonBody.put("city",edt_city.getText());
                             jsonBody.put("zipcode",edt_pin.getText());
                             jsonBody.put("landmark",edt_landmark.getText());
                             // The POST to the save endpoint happens only inside checkLocation's
                             // success path, so the order is: zip check, then save.
                             checkLocation(edt_pin.getText().toString(),jsonBody);
                         }catch (JSONException e){
                             e.printStackTrace();
                         }
                    }else {
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Add_address.this);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("address", "address");
                        // Same keys and the same combined format as the logged branch, but nothing
                        // goes to the server. The screen always moves on to MainActivity.
                        editor.putString("FULL_ADDRESS", edt_address.getText().toString()+","+edt_city.getText().toString()+" "+edt_landmark.getText().toString()+"-"+edt_pin.getText().toString());
                        editor.putString("address1", edt_address.getText().toString());
                        editor.putString("city", edt_city.getText().toString());
                        editor.putString("landmark", edt_landmark.getText().toString());
                        editor.putString("pin", edt_pin.getText().toString());
                        AppData.Address1=edt_address.getText().toString()+","+edt_city.getText().toString()
                                +" "+edt_landmark.getText().toString()+"-"+edt_pin.getText().toString();
                        AppData.Address1_street=edt_address.getText().toString();
                        AppData.Address1_landmark=edt_landmark.getText().toString();
                        AppData.Address1_city=edt_city.getText().toString();
                        AppData.Address1_zip=edt_pin.getText().toString();
                        editor.apply();
                        Intent intent =new Intent(Add_address.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

    }
    /**
     * Posts the address body with an Authorization header built from token. Only a reply whose
     * "success" is true moves the user on; a false "success" or a missing key leaves the screen as
     * it is.
     */
    private void SaveAddress(JSONObject jsonBody) {
        String server_url=configuration.server_url+configuration.save_address;
        // A new queue is made for each call and stopped in both the success and error listeners,
        // so it serves just this one request.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        JsonObjectRequest jsonRequest =new JsonObjectRequest(Request.Method.POST, server_url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                System.out.print(response);
                try {
                    // getBoolean throws if "success" is missing or not a boolean. The catch below
                    // then only prints the error.
                    boolean answer=response.getBoolean("success");
                    if(answer) {
                        Toast.makeText(Add_address.this,""+response.getString("message"),Toast.LENGTH_SHORT).show();
                        if(AppData.from_edit_address.equalsIgnoreCase("addresslist")) {
                            Intent intent=new Intent(Add_address.this,AddressListEdit.class);
                            startActivity(intent);
                            finish();
                        }
                        else if(AppData.from_edit_address.equalsIgnoreCase("delivary")) {
                            Intent intent=new Intent(Add_address.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else if(AppData.from_edit_address.equalsIgnoreCase("service")){
                            Intent intent=new Intent(Add_address.this,ServiceNotHere.class);
                            startActivity(intent);
                            finish();
                        }
                        else if(AppData.from_edit_address.equalsIgnoreCase("base")){
                            Intent intent=new Intent(Add_address.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            Intent intent=new Intent(Add_address.this,MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only prints the error. There is no message for the
                // user, and they stay on the form.
                requestQueue.stop();
                System.out.print(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return  params;
            }
        };
        requestQueue.add(jsonRequest);
    }

    // Asks the server whether the zip code is served; saves the address if it is.
    private void checkLocation(final String textlocation,final JSONObject jsonBody) {
        // The pin is sent as a form field named "zipcode" through getParams, not as a JSON body.
        String server_url=configuration.server_url+configuration.zipValidate;
        RequestQueue requestQueue= Volley.newRequestQueue(this);

        StringRequest loc_check= new StringRequest( Request.Method.POST, server_url,  new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                System.out.print(response);
                try {
                    JSONObject jsonres=new JSONObject(response);
                    boolean resp=jsonres.getBoolean("success");
                    // Read before the success test. A reply missing "availability" throws here, so
                    // no save happens even if "success" is true.
                    locavailability=jsonres.getBoolean("availability");
                    // "success" alone decides whether SaveAddress runs. The stored availability
                    // flag plays no part in that choice.
                    if(resp){
                        Toast.makeText(Add_address.this,"We are here to serve you",Toast.LENGTH_SHORT).show();
                        SaveAddress(jsonBody);
                    }else if(!resp){
                        // The address stays in preferences and AppData from the submit step even
                        // though the server is not called to save it.
                        Toast.makeText(Add_address.this,"yet not here",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(Add_address.this,"location error",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in SaveAddress, a failed zip check is only printed, and the save never
                // starts.
                requestQueue.stop();
                System.out.print(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> hashmap=new HashMap<String, String>();
                hashmap.put("zipcode",textlocation);
                return hashmap;
            }
        };
        requestQueue.add(loc_check);
    }

    /**
     * Checks the address first, then the city, and stops at the first empty one, showing a message
     * and focusing that field. Landmark and pin may be empty. Whitespace-only text counts as
     * filled, because nothing is trimmed.
     */
    private boolean valid() {
        boolean isvalid=true;
        if (edt_address.getText().toString().isEmpty()) {
            isvalid = false;
            Toast.makeText(this,"Enter Address", Toast.LENGTH_SHORT).show();
            edt_address.requestFocus();
        }else if (edt_city.getText().toString().isEmpty()){
            isvalid = false;
            Toast.makeText(this,"Enter city", Toast.LENGTH_SHORT).show();
            edt_city.requestFocus();
        }
        return isvalid;
    }

    /**
     * Does not call super, so the default back behaviour never runs. Navigation follows
     * from_edit_address as the back text does, and an unmatched value leaves the activity open.
     */
    @Override
    public void onBackPressed() {
        if(AppData.from_edit_address.equalsIgnoreCase("addresslist")) {
            Intent intent = new Intent(Add_address.this, AddressListEdit.class);
            startActivity(intent);
            finish();
        }
        if(AppData.from_edit_address.equalsIgnoreCase("service")){
            Intent intent=new Intent(Add_address.this,ServiceNotHere.class);
            startActivity(intent);
            finish();
        }
        if(AppData.from_edit_address.equalsIgnoreCase("delivary")){
            Intent intent=new Intent(Add_address.this,Delivary_address.class);
            startActivity(intent);
            finish();
        }
        if(AppData.from_edit_address.equalsIgnoreCase("base")){
            Intent intent=new Intent(Add_address.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs after onCreate too, so on a normal start while online refreshActivity runs twice. This
     * second call does not repeat the login check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ConnectionDetector.getInstance(Add_address.this).isOnline()) {
            refreshActivity();
        }
        else {
            Toast.makeText(Add_address.this, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }
}
