/*
 * Activity whose only work is inflating the activity_single_games layout in onCreate.
 */
package com.alvero.halloapp.mvp.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alvero.halloapp.R;

public class SingleGamesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_games);
    }
}
