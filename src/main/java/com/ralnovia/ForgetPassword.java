/*
 * Resets a password from a phone number and a new password typed twice. A shared text watcher
 * colours the confirmation red while it differs from the new password. The done button checks that
 * neither field is empty, then that both match, then posts the phone number and password to the
 * server with Volley. The reply is read as JSON; success opens LoginActivity, and any other reply
 * shows a toast.
 */
package com.ralnovia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class ForgetPassword extends AppCompatActivity {
    EditText phone_no, new_pass, con_pass;
    Button bt_done;
    RelativeLayout relative;
    ProgressDialog progressDialog;
    /**
     * Supplies server_url and the forget_password path, which are joined to form the request URL.
     */
    Configuration configuration = new Configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        phone_no = findViewById(R.id.phone_no);
        new_pass = findViewById(R.id.new_pass);
        con_pass = findViewById(R.id.con_pass);
        bt_done = findViewById(R.id.bt_done);

        relative = findViewById(R.id.relative);

        // One watcher is attached to both fields, so editing either re-runs the comparison. The
        // untrimmed text is compared.
        TextWatcher generalTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String passwrd = new_pass.getText().toString();
                String cpasswrd = con_pass.getText().toString();
                // For example, a new password "abc1" and a confirmation "abc" colour the
                // confirmation red until they match.
                if (!cpasswrd.equals(passwrd)) {
                    con_pass.setTextColor(Color.RED);
                } else {
                    con_pass.setTextColor(Color.BLACK);
                }
            }
        };
        con_pass.addTextChangedListener(generalTextWatcher);
        new_pass.addTextChangedListener(generalTextWatcher);






        bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valid() checks only for empty fields; equality is checked here. On a mismatch
                // the keyboard is hidden first so the snackbar is not covered.
                if (valid()) {
                    if (con_pass.getText().toString().equals(new_pass.getText().toString())) {
                        forgetJson(phone_no.getText().toString(), con_pass.getText().toString());
                    } else {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        setSnackBar(relative, "Password mismatched");
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog, creates a new Volley queue for this one request, and stops that
     * queue and dismisses the dialog in both the success and error callbacks.
     */
    private void forgetJson(final String phone, final String password) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing in...");
        progressDialog.show();

        String url = configuration.server_url + configuration.forget_password;
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue is stopped and the dialog dismissed before the body is examined, so
                // both happen whatever the reply holds.
                requestQueue.stop();
                progressDialog.dismiss();
                // Any reply containing the text "success" anywhere starts LoginActivity here. The
                // JSON handling below still runs afterwards.
                if (response.contains("success")) {
                    Intent intent = new Intent(ForgetPassword.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }


                try {
                    // getString throws JSONException when the body is not JSON or has no
                    // "response" key; the catch only prints the stack trace, so no toast appears.
                    JSONObject json =new JSONObject(response);
                    String check=json.getString("response");

                    if (json.has("response"))
                    {
                        String msg=json.optString("success");

                    }
                    // A case-insensitive match on "success" shows the server's "message" text and
                    // opens the login screen. Any other value is treated as an unknown number.
                    if (json.getString("response").equalsIgnoreCase("success"))
                    {

                        Toast.makeText(ForgetPassword.this, json.get("message").toString(), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ForgetPassword.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(ForgetPassword.this, "Please enter valid mobile no.", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }


        };
        // Network or server errors end the request with a generic toast after the same cleanup as
        // the success path.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.dismiss();
                Toast.makeText(ForgetPassword.this, " Failed", Toast.LENGTH_SHORT).show();
            }
        };
        // For a POST, Volley sends the map from getParams as form fields named phone_no and
        // password.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("phone_no", phone);
                hashMap.put("password", password);
                return hashMap;

            }
        };
        requestQueue.add(stringRequest);

    }


    /**
     * Checks the new password and then the confirmation, trimmed. The first empty field gets a
     * toast and focus. Whitespace-only input counts as empty here, though the match check and the
     * request use the untrimmed text.
     */
    private boolean valid() {
        boolean isvalid = true;
        if (new_pass.getText().toString().trim().isEmpty()) {
            isvalid = false;
            Toast.makeText(this, "Enter password", Toast.LENGTH_SHORT).show();
            new_pass.requestFocus();
        } else if (con_pass.getText().toString().trim().isEmpty()) {
            isvalid = false;
            Toast.makeText(this, "Please comfirm password", Toast.LENGTH_SHORT).show();
            con_pass.requestFocus();
        } else if (con_pass.getText().toString().trim().isEmpty() && new_pass.getText().toString().trim().isEmpty()) {
            isvalid = false;
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
            new_pass.requestFocus();
        }
        return isvalid;


    }

    /**
     * Shows a short snackbar on the given layout, then centres its message by finding the
     * snackbar's own text view.
     */
    private void setSnackBar(RelativeLayout relative, String snackTitle) {
        Snackbar snackbar = Snackbar.make(relative, snackTitle, Snackbar.LENGTH_SHORT);
        snackbar.show();
        View view = snackbar.getView();
        TextView txtv = view.findViewById(R.id.snackbar_text);
        txtv.setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
