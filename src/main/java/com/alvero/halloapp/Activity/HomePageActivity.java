/*
 * Shows a user's profile page. The layout's UserPageFragment gets the userId taken from the
 * launching intent. The back button closes the activity, and the more button opens a
 * ConfirmPopWindow for the same user.
 */
package com.alvero.halloapp.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ConfirmPopWindow;
import com.alvero.halloapp.mvp.ui.fragment.UserPageFragment;

/**
 * 个人主页的activity,在此加载出userPageFragment 之后可以加其他的view
 */
public class HomePageActivity extends BaseActivity {

    private String userId;
    private UserPageFragment userPageFragment;

    private ImageButton btn_more;
    private ImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);

        // The extras must exist and hold "userId"; a null bundle would throw here before any view
        // is set up.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        // The fragment comes from the inflated layout, so this must run after setContentView; it
        // receives the id read in onCreate.
        userPageFragment = (UserPageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_userpage);
        userPageFragment.setUserId(userId);

        btn_more = (ImageButton) findViewById(R.id.btn_more);
        btn_back = (ImageButton)findViewById(R.id.btn_back);


        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup gets the activity both as context and as the second argument, plus the
                // same userId, and is anchored to the more button.
                new ConfirmPopWindow(HomePageActivity.this, HomePageActivity.this, userId).showAtBottom(btn_more);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
