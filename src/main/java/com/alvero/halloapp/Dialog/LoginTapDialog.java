/*
 * Popup for a user who is already signed in, showing the current user's nickname and avatar from
 * AppManager. Both the edit-profile row and the already button close the dialog and open
 * EditProfileActivity; only the already button adds a facebook flag set to true to that screen's
 * intent.
 */
package com.alvero.halloapp.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.R;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.ui.EditProfileActivity;

public class LoginTapDialog extends BaseDialog {

    private Activity mContext;
    private Button alreadyButton;
    private TextView text_nickname,Text_User_Id;
    private ImageView iv_avatar;
    private RelativeLayout Btn_Edit_Profile;


    public LoginTapDialog(Context context) {
        super(context);
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(View.inflate(mContext, R.layout.dialog_login_tap,null));
        setDialogsize(260,290);
        initViews();
        initButtonListeners();
    }

    private void initViews() {
        alreadyButton = (Button) findViewById(R.id.btn_already);
        text_nickname = findViewById(R.id.text_nickname);
        Text_User_Id = findViewById(R.id.Text_User_Id);
        Btn_Edit_Profile = findViewById(R.id.Btn_Edit_Profile);
        iv_avatar = findViewById(R.id.iv_avatar);
        // AppManager.getCurrentUser must return a user here, since its fields are read with no
        // null check; the placeholder image stays visible until the avatar has loaded.
        text_nickname.setText(AppManager.getCurrentUser().getNickname());
        GlideApp.with(mContext).load(AppManager.getCurrentUser().avatarUrl)
                .placeholder(R.drawable.img_avatar_default).into(iv_avatar);
    }

    private void initButtonListeners() {
        Btn_Edit_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext,EditProfileActivity.class);

                // The dialog is dismissed before the new screen starts, so it is not left open
                // over this Activity when the user returns.
                dismiss();
                mContext.startActivity(intent);

            }
        });

        alreadyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismiss();
                        Intent intent = new Intent(mContext,EditProfileActivity.class);
                        intent.putExtra("facebook",true);
                        mContext.startActivity(intent);
                    }
                });
    }
}
