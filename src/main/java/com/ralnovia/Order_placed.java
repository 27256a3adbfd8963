/*
 * Confirms a placed order by showing AppData.order_id, read once at creation, and sends the user
 * home. The button and the back key share one path: both start MainActivity and finish this
 * screen, so the confirmation does not stay on the back stack.
 */
package com.ralnovia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown after an order is placed, with AppData.order_id; the button leads home.
 */
public class Order_placed extends AppCompatActivity {

    TextView txt_order_placed;
    Button btn_go_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);
        txt_order_placed = (TextView) findViewById(R.id.txt_order_placed);
        btn_go_home = (Button) findViewById(R.id.btn_go_home);
        // If order_id is unset, concatenation shows "null" as the id.
        txt_order_placed.setText("Your order is placed.\nOrder id: " + AppData.order_id);
        btn_go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the back handling so both exits behave the same.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Order_placed.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
