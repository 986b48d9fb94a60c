/*
 * Shows the report screen by inflating the activity_report layout; it holds no further logic or
 * state.
 */
package com.alvero.halloapp.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alvero.halloapp.R;

public class ReportActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);




    }
}
