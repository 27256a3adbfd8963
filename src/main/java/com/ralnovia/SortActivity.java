/*
 * Lets the user pick one of two sort options and reopens SearchProductShowActivity. The extra
 * SORT_VALUE is set to 1, 2, or 0 for none. The choice is also kept in static AppData fields:
 * sortvalue holds the applied value, and flag_value remembers the selected button so the next
 * visit can recheck it.
 */
package com.ralnovia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class SortActivity extends AppCompatActivity {
    Context context;
    Button btn_apply, btn_clear;
    TextView txt_back;
    RadioGroup radioGroup;
    RadioButton first, second;
    /**
     * Set to 1 or 2 when a button is tapped and reset to 0 by clear. setChecked in onCreate does
     * not run the click listeners, so a restored choice leaves this at 0 and apply relies on
     * isChecked.
     */
    int flag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        txt_back = findViewById(R.id.txt_back_sort);
        radioGroup = findViewById(R.id.radioGroup);
        btn_apply = findViewById(R.id.btn_apply);
        btn_clear = findViewById(R.id.btn_clear);
        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SortActivity.this, SearchProductShowActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // flag_value is used once: the remembered button is checked and the value reset to 0, so
        // the second test then fails. For example, flag_value 2 skips this test, checks second and
        // becomes 0.
        if (AppData.flag_value == 1) {
            first.setChecked(true);
            AppData.flag_value = 0;
        }
        if (AppData.flag_value == 2) {
            second.setChecked(true);
            AppData.flag_value = 0;
        }

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tests are separate ifs, but the radio group keeps only one button checked,
                // and a tap sets flag to match the tapped button.
                if (flag == 1 || first.isChecked()) {
                    AppData.sortvalue = 1;
                    AppData.flag_value = 1;
                    Intent intent = new Intent(SortActivity.this, SearchProductShowActivity.class);
                    intent.putExtra("SORT_VALUE",1);
                    startActivity(intent);
                }

                if (flag == 2  || second.isChecked()) {
                    AppData.sortvalue = 2;
                    AppData.flag_value = 2;
                    Intent intent = new Intent(SortActivity.this, SearchProductShowActivity.class);
                    intent.putExtra("SORT_VALUE",2);
                    startActivity(intent);
                }
                // With nothing checked, as after clear, sort value 0 is sent.
                if (!first.isChecked() && !second.isChecked()) {
                    AppData.sortvalue = 0;
                    Intent intent = new Intent(SortActivity.this, SearchProductShowActivity.class);
                    intent.putExtra("SORT_VALUE",0);
                    startActivity(intent);
                }

            }
        });
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                AppData.flag_value = 1;
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                AppData.flag_value = 2;
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also resets both AppData values, so a later visit starts with nothing
                // checked.
                radioGroup.clearCheck();
                flag = 0;
                AppData.flag_value = 0;
                AppData.sortvalue = 0;
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
            }
        });

    }

    /**
     * Back opens the search results as a new screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SearchProductShowActivity.class);
        startActivity(intent);
        finish();
    }
}
