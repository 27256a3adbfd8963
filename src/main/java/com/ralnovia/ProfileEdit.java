/*
 * Shows the signed-in user's profile and routes to the app's other screens. On create, it needs a
 * connection; then it needs both the "logged" flag in default preferences and AppData.loginValid,
 * or it hands off to LoginCheck.LoginCheckIntent. Only when both hold does refeshActivity bind the
 * views. refeshActivity fills the views from the cached profile (via ProfileCatchValue), the
 * stored phone number and AppData, and copies the referral code and wallet balance into AppData.
 * Most buttons open another screen and close this one. Logout clears the flag that gates this
 * screen.
 */
package com.ralnovia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ProfileEdit extends AppCompatActivity {

    ImageView iv_back, image_edit;
    TextView tv_logout, tv_delivery_add, tv_refer;
    ProfileCatchValue profileCatchValue;
    UserDataModel userDataModel;
    TextView change, location, txt_user, user_phone, user_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // When offline, only a toast is shown; refeshActivity never runs, so the layout stays on
        // screen with empty views and no click listeners.
        if (ConnectionDetector.getInstance(this).isOnline()) {

            final LoginCheck loginCheck = new LoginCheck(this);
            loginCheck.myLogin();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The empty-string default keeps equals safe when the key was never written or was
            // removed by logout.
            String s = prefs.getString("logged", "");

            if (s.equals("logged")) {
                // Both the stored flag and the in-memory AppData.loginValid must agree before the
                // profile is shown; either failing sends the user to LoginCheckIntent.
                if (AppData.loginValid == true) {
                    refeshActivity();
                } else {
                    loginCheck.LoginCheckIntent();
                }
            } else {
                loginCheck.LoginCheckIntent();
            }
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!ConnectionDetector.getInstance(this).isOnline()) {
            Toast.makeText(ProfileEdit.this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Must run after setContentView, since every findViewById here looks up the layout set there.
     */
    private void refeshActivity() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_delivery_add = (TextView) findViewById(R.id.tv_delivery_add);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        image_edit = (ImageView) findViewById(R.id.image_edit);
        location = (TextView) findViewById(R.id.location);
        txt_user = (TextView) findViewById(R.id.txt_user);
        user_phone = (TextView) findViewById(R.id.user_phone);
        user_order = (TextView) findViewById(R.id.user_order);
        tv_refer = (TextView) findViewById(R.id.tv_refer);

        profileCatchValue = new ProfileCatchValue();
        profileCatchValue.values(getBaseContext());


        userDataModel = new UserDataModel();
        // The freshly built model is discarded; the reference now points at whatever
        // ProfileCatchValue produced, which may be null.
        userDataModel = profileCatchValue.userDataModel;

        // Any exception, such as a null model or null data, falls back to a placeholder code and a
        // zero wallet, so later screens always find values in AppData.
        try {
            AppData.referalCode = userDataModel.getData().getReferral();
            AppData.wallet = userDataModel.getData().getReferral_balance();
        } catch (Exception e) {
            AppData.referalCode = "No Referal Code Found";
            AppData.wallet = 0;
        }


        SharedPreferences sp1 = getSharedPreferences("user_details", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp1.edit();
        final String loc = sp1.getString("location", "");
        // The address shown comes from AppData rather than from the user_details preferences.
        location.setText(AppData.Full_Address1);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String phone = prefs.getString("phone_no", "");
        user_phone.setText(phone);

        // This tests the same reference that the next line dereferences, because the two were made
        // identical above.
        if (userDataModel != null) {
            txt_user.setText(profileCatchValue.userDataModel.getData().getName() + "");
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileEdit.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // The order, address and back actions call finish(), so this screen is not left underneath
        // them; the edit and refer actions keep it on the stack.
        user_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileEdit.this, OrderList.class);
                startActivity(intent);
                finish();

            }
        });

        tv_delivery_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ProfileEdit.this, Delivary_address.class);
                startActivity(in);
                finish();
            }
        });


        image_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileEdit.this, UpdateProfile.class);
                startActivity(intent);
            }
        });

        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "logged" key is removed; commit writes synchronously, so the flag is
                // already gone when LoginActivity starts.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("logged");
                editor.commit();
                Intent intent = new Intent(ProfileEdit.this, LoginActivity.class);
                startActivity(intent);
                finish();

            }
        });

        tv_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileEdit.this, ReferalActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Back always starts a fresh MainActivity instead of returning to whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ProfileEdit.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
