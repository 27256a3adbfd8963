/*
 * Shows the user's referral offer and code, and lets them share the code as plain text. The screen
 * first fills in from values already in AppData. It then sends an authenticated GET for the
 * profile. On success it stores the raw response in default preferences and re-reads the profile
 * through ProfileCatchValue. That updates AppData's referral code and wallet and the code shown on
 * screen. Sharing uses whatever referCode holds at tap time, so a tap after the response arrives
 * sends the refreshed code.
 */
package com.ralnovia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class ReferalActivity extends AppCompatActivity {

    TextView refer, tv_referalCode;
    Button bt_sharecode;
    /**
     * The callback updates referCode as well as the click listener reading it, which keeps the
     * shared text in step with the displayed code.
     */
    String referCode = "", token;
    Configuration configuration = new Configuration();
    ProfileCatchValue profileCatchValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal);

        refer = (TextView) findViewById(R.id.refer);
        tv_referalCode = (TextView) findViewById(R.id.tv_referalCode);
        bt_sharecode = (Button) findViewById(R.id.bt_sharecode);

        LoginCheck loginCheck = new LoginCheck(this);
        loginCheck.myLogin();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // An absent token yields an empty string, so the header is sent as just "Bearer ".
        token = prefs.getString("token", "");

        // The request is asynchronous, so the text set below first shows the older AppData values;
        // the response handler overwrites the code later.
        callJson(ReferalActivity.this);

        refer.setText("Refer a friednd and earn ₹" + AppData.wallet_benefit + ".\nYour Frirnd earns ₹" + AppData.wallet_benefit + " when they apply your referral code");
        referCode = AppData.referalCode;
        tv_referalCode.setText("REFERRAL CODE: " + referCode + "");


        bt_sharecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The code appears twice: once in the visible message and once as the referrer
                // query parameter.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Use referral code " + referCode + "\nhttps://play.google.com/store/apps/details?id=com.ralnovia&referrer=" + referCode);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    public void callJson(final Context context) {
        // A new queue is created for every call and carries one request; both listeners stop it
        // once that request finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = configuration.server_url + configuration.get_profile;
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                // The response is written before ProfileCatchValue.values runs, so anything that
                // method reads from these preferences already sees the new body.
                editor.putString("response", response);
                editor.apply();

                profileCatchValue = new ProfileCatchValue();
                profileCatchValue.values(getBaseContext());

                // Same fallback as the profile screen: any failure reading the model leaves a
                // placeholder code and a zero wallet in AppData.
                try {
                    AppData.referalCode = profileCatchValue.userDataModel.getData().getReferral();
                    AppData.wallet = profileCatchValue.userDataModel.getData().getReferral_balance();
                } catch (Exception e) {
                    AppData.referalCode = "No Referal Code Found";
                    AppData.wallet = 0;
                }
                referCode = AppData.referalCode;
                tv_referalCode.setText("REFERRAL CODE: " + referCode + "");

            }

        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged, and the screen keeps the code it showed
                // before the request.
                error.printStackTrace();
                requestQueue.stop();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Back opens a new ProfileEdit and closes this screen, rather than popping back to an existing
     * instance.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ProfileEdit.class);
        startActivity(intent);
        finish();
    }

}
