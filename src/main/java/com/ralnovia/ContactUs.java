/*
 * Displays the shop's phone and email from shared AppData fields, read once in onCreate, so values
 * set later are not shown; leaving goes to MainActivity.
 */
package com.ralnovia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the shop's phone and email, as BaseActivity read them from the server.
 */
public class ContactUs extends AppCompatActivity {

    TextView txt_contact_phone, txt_contact_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        txt_contact_phone = (TextView) findViewById(R.id.txt_contact_phone);
        txt_contact_email = (TextView) findViewById(R.id.txt_contact_email);
        // If AppData has not been filled yet, string concatenation prints "null" after the label.
        txt_contact_phone.setText("Phone: " + AppData.admin_phone);
        txt_contact_email.setText("Email: " + AppData.admin_email);
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity and finishes this screen rather than returning to whatever
        // screen opened it.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
