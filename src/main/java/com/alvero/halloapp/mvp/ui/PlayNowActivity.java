/*
 * Profile confirmation screen for the current user. It shows the stored avatar and nickname and
 * offers two choices: continue to HomeActivity or edit the profile. Choosing edit opens
 * EditProfileActivity and passes an isPlayNow flag in the extras.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.contract.PlayNowContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.presenter.PlayNowPresenter;

import java.util.HashMap;
import java.util.Map;

public class PlayNowActivity extends BaseActivity<PlayNowPresenter, PlayNowContract.View> implements PlayNowContract.View {
    private ImageView avatar;
    private TextView nickName;
    private Button btn_withContinue;
    private Button btn_withEdit;

    /**
     * Taken from AppManager in initData and read by initView to fill the avatar and name.
     */
    private User user;

    /**
     * Window features must be requested before a content view is installed, so both window changes
     * run ahead of super.onCreate.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_play_now;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        user = AppManager.getCurrentUser();
    }

    @Override
    protected void initView() {
        avatar = findViewById(R.id.avatar);
        nickName = findViewById(R.id.nickName);
        btn_withContinue = findViewById(R.id.btn_withContinue);
        btn_withEdit = findViewById(R.id.btn_withEdit);

        // Expects user to have been set by initData and to be non-null. The default avatar
        // drawable shows while the image loads.
        GlideApp.with(this)
                .load(user.avatarUrl)
                .placeholder(R.drawable.img_avatar_default)
                .into(avatar);
        nickName.setText(user.nickname);

        btn_withContinue.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ActivitySkipUtil.skipAnotherActivity(PlayNowActivity.this, HomeActivity.class);
            }
        });

        //点击修改资料
        btn_withEdit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The flag tells EditProfileActivity that it was opened from this screen. The map
                // is created as a HashMap, so the cast below always succeeds.
                Map<String, Object> extraData = new HashMap<>();
                extraData.put("isPlayNow", true);

                ActivitySkipUtil.skipAnotherActivity(PlayNowActivity.this, EditProfileActivity.class, (HashMap<String, Object>) extraData);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition is applied after super.onBackPressed starts finishing the activity,
        // and it replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected PlayNowPresenter CreatePresenter() {
        return new PlayNowPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
