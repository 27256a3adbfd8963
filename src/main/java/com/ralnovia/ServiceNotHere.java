package com.ralnovia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Says the shop does not deliver to the "sendzip" zip yet and offers to add another address.
 * Add_address returns here without the extra, so the zip then comes from AppData.zip, which the log-in set.
 */
public class ServiceNotHere extends AppCompatActivity {

    TextView txt_service_zip;
    Button btn_other_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_not_here);
        txt_service_zip = (TextView) findViewById(R.id.txt_service_zip);
        btn_other_address = (Button) findViewById(R.id.btn_other_address);

        String zip = getIntent().getStringExtra("sendzip");
        txt_service_zip.setText("Sorry, we do not deliver to " + (zip != null ? zip : AppData.zip) + " yet.");

        btn_other_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData.from_edit_address = "service";
                Intent intent = new Intent(ServiceNotHere.this, Add_address.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ServiceNotHere.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
