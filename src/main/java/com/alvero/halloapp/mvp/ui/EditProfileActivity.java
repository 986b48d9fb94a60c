/*
 * Lets the user edit nickname, gender, age and avatar and, on a guest account, link a Facebook
 * login. The fields are filled from the current user, and the presenter reads the edited values
 * back through getNickName, getGender, getAge and getAvatar when saving. A picked picture is
 * copied into the cache before it becomes the avatar, and other activity results go to the
 * Facebook CallbackManager. A successful save finishes the screen or opens HomeActivity, and a
 * successful bind restarts the app from LaunchActivity.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.facebook.CallbackManager;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.contract.EditProfileContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.presenter.EditProFilePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits nickname, gender, age and avatar, and binds a guest account to Facebook. Extras:
 * "isPlayNow" (saving goes on to HomeActivity) and "facebook" (the binding starts at once).
 */
public class EditProfileActivity extends BaseActivity<EditProFilePresenter, EditProfileContract.View> implements EditProfileContract.View {
    /**
     * Request code for the image picker; any other request code is passed to the Facebook callback
     * manager.
     */
    private static final int REQUEST_AVATAR = 2001;
    /**
     * The userType value of a guest account; only guests see the Facebook bind button.
     */
    private static final int GUEST_USER_TYPE = 7;

    private ImageView iv_avatar;
    private EditText et_nickname;
    private EditText et_age;
    private RadioButton rb_male;
    private RadioButton rb_female;

    private EditProFilePresenter presenter;
    private CallbackManager facebookCallbackManager;
    private boolean isPlayNow;
    private boolean bindFacebook;
    /**
     * Null until a picked picture has been copied successfully; getAvatar hands this file to the
     * presenter.
     */
    private File avatarFile;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both flags are restored only from a saved state bundle, so on a fresh start they stay
        // false.
        if (savedInstanceState != null) {
            isPlayNow = savedInstanceState.getBoolean("isPlayNow", false);
            bindFacebook = savedInstanceState.getBoolean("facebook", false);
        }
        presenter = getPresenter();
        presenter.init();
        // Created here, so it exists before a click or initEventAndData can start a Facebook
        // login.
        facebookCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void initView() {
        setNeedBackButton(true);
        setActionBarTitle(getString(R.string.edit_profile));
        iv_avatar = findViewById(R.id.iv_avatar);
        et_nickname = findViewById(R.id.et_nickname);
        et_age = findViewById(R.id.et_age);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);
        Button btn_save = findViewById(R.id.btn_save);
        Button btn_bind_facebook = findViewById(R.id.btn_bind_facebook);

        User user = AppManager.getCurrentUser();
        if (user != null) {
            et_nickname.setText(user.nickname);
            // Leaves the age field empty when the stored age is unset or not positive, instead of
            // showing 0.
            if (user.age != null && user.age > 0) {
                et_age.setText(String.valueOf(user.age));
            }
            // Gender 1 checks male and 2 checks female; any other value, or null, leaves both
            // unchecked.
            rb_male.setChecked(user.gender != null && user.gender == 1);
            rb_female.setChecked(user.gender != null && user.gender == 2);
            GlideApp.with(this).load(user.avatarUrl).placeholder(R.drawable.img_avatar_default).into(iv_avatar);
        }
        // Only a guest account has something to bind.
        boolean isGuest = user != null && user.userType != null && user.userType == GUEST_USER_TYPE;
        btn_bind_facebook.setVisibility(isGuest ? View.VISIBLE : View.GONE);

        iv_avatar.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // ACTION_GET_CONTENT with an image type lets any picker return a content URI,
                // which comes back under REQUEST_AVATAR.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_AVATAR);
            }
        });
        btn_save.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int length = getNickName().length();
                // Length is counted after trimming, so spaces around a name do not count toward
                // the limits.
                if (length < Constant.DefaultValue.NicknameMinLength || length > Constant.DefaultValue.NicknameMaxLength) {
                    HalloToastUtils.showNormalToast(EditProfileActivity.this, getString(R.string.nickname_length_tip,
                            Constant.DefaultValue.NicknameMinLength, Constant.DefaultValue.NicknameMaxLength));
                    return;
                }
                // The presenter reads the fields itself through the View methods below.
                presenter.saveProfile();
            }
        });
        btn_bind_facebook.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                presenter.loginFaceBook(facebookCallbackManager, EditProfileActivity.this);
            }
        });
    }

    @Override
    protected void initEventAndData() {
        if (bindFacebook) {
            presenter.loginFaceBook(facebookCallbackManager, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written back so a recreated screen still knows whether saving leads on to HomeActivity.
        outState.putBoolean("isPlayNow", isPlayNow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AVATAR) {
            // A cancelled pick, or one without a URI, leaves the current avatar unchanged.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                copyAvatar(data);
            }
        } else {
            // Every result other than the avatar pick, including the Facebook login screen's, is
            // handed on here; this is how the login callback gets the outcome.
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The picked picture is copied to a file, which saveProfile sends as the avatar part.
     */
    private void copyAvatar(Intent data) {
        // The file name is fixed, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "avatar_upload.jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Set only after the whole copy succeeds, so a failed copy keeps the previous avatar
            // file and preview.
            avatarFile = file;
            GlideApp.with(this).load(file).into(iv_avatar);
        } catch (Exception e) {
            // Any failure, such as an unreadable URI, is only logged, and no message is shown.
            HalloLogUtils.e("avatar copy failed " + e.toString());
        }
    }

    @Override
    public String getNickName() {
        return et_nickname.getText().toString().trim();
    }

    @Override
    public String getGender() {
        // Returns the same codes used when loading the profile, "1" for male and "2" for female,
        // or an empty string when neither is checked.
        if (rb_male.isChecked()) {
            return "1";
        }
        return rb_female.isChecked() ? "2" : "";
    }

    /**
     * The age in years; the presenter sends it as "birthday".
     */
    @Override
    public String getAge() {
        return et_age.getText().toString().trim();
    }

    @Override
    public Object getAvatar() {
        // Null when no new picture was chosen.
        return avatarFile;
    }

    @Override
    public void onAllSuccess() {
        HalloToastUtils.showNormalToast(this, R.string.profile_saved);
        // When true, the save moves on to HomeActivity instead of returning to the previous
        // screen.
        if (isPlayNow) {
            ActivitySkipUtil.skipAnotherActivity(this, HomeActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public void onBindSuccess() {
        restartWithNewAccount();
    }

    @Override
    public void onBondConfirmSuccess() {
        restartWithNewAccount();
    }

    /**
     * Binding stores new tokens, so the launch runs again and connects with them.
     */
    private void restartWithNewAccount() {
        Intent intent = new Intent(this, LaunchActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so no screen from
        // the old account stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected EditProFilePresenter CreatePresenter() {
        return new EditProFilePresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
