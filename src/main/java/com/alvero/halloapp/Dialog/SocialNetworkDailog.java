/*
 * Popup that lets the user link a Facebook or Google account. The two rows run the listeners
 * passed to the constructor and do not close the dialog themselves, so those listeners decide
 * whether it closes; only the close icon dismisses it from here.
 */
package com.alvero.halloapp.Dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.OnMultiClickListener;

public class SocialNetworkDailog extends BaseDialog {

    private Activity mContext;
    private LinearLayout facebookButton;
    private LinearLayout googleButton;
    private ImageView closeButton;

    private View.OnClickListener mFacebookClick;
    private View.OnClickListener mGoogleClick;


    public SocialNetworkDailog(Context context,
                               View.OnClickListener fbClick,
                               View.OnClickListener googleClick) {
        super(context);
        mContext = (Activity) context;
        mFacebookClick = fbClick;
        mGoogleClick = googleClick;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up only after this content is set, and the window is sized in dp after
        // it, as in the other dialogs.
        setContentView(View.inflate(mContext, R.layout.dialog_connect_social_netwok,null));
        setDialogsize(285,249);
        initViews();
    }

    private void initViews() {
        facebookButton = (LinearLayout) findViewById(R.id.btn_facebook);
        googleButton = (LinearLayout) findViewById(R.id.btn_google);
        closeButton = (ImageView) findViewById(R.id.btn_cancel);

        facebookButton.setOnClickListener(mFacebookClick);
        googleButton.setOnClickListener(mGoogleClick);
        closeButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dismiss();

            }
        });
    }

}
