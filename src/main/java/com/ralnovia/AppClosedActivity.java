/*
 * An activity that only shows the activity_app_closed layout and holds no state.
 */
package com.ralnovia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AppClosedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_closed);
    }
}
