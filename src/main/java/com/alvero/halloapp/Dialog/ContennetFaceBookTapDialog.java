/*
 * Popup that asks the user to connect their account to Facebook, with confirm and close actions
 * supplied by the caller. After onCreate builds the views, showExp can switch the same popup into
 * an experience-progress display. The caller's listeners decide whether the dialog closes, since
 * nothing here dismisses it.
 */
package com.alvero.halloapp.Dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvero.halloapp.R;
import com.alvero.halloapp.View.LevelProgressView;
import com.alvero.halloapp.mvp.manager.AppManager;

public class ContennetFaceBookTapDialog extends BaseDialog {
    private View mainView;
    private TextView title, content;
    private Button submit;
    private ImageView cancel;
    private RelativeLayout expView;
    private LevelProgressView lpv_exp;
    private TextView user_lever;

    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancleListener;



    public ContennetFaceBookTapDialog(Context context,
                                      View.OnClickListener confirmClicklistener,
                                      View.OnClickListener cancleClicklistener) {
        super(context);
        mContext = (Activity) context;
        mConfirmListener = confirmClicklistener;
        mCancleListener = cancleClicklistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = View.inflate(mContext, R.layout.diamog_contennet_facebook, null);
        setContentView(mainView);
        setDialogsize(280,200);
        initViews();

    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        submit = (Button) findViewById(R.id.submit);
        cancel = (ImageView) findViewById(R.id.cancel);

        expView = (RelativeLayout) findViewById(R.id.expView);
        lpv_exp = (LevelProgressView) findViewById(R.id.lpv_exp);
        user_lever = (TextView) findViewById(R.id.user_lever);


        submit.setOnClickListener(mConfirmListener);
        // Html.fromHtml turns the font tag into a coloured span, so only the word Facebook is
        // tinted.
        content.setText(Html.fromHtml("Connect Account with <font color='#3EBAE5'>Facebook</font>"));
        cancel.setOnClickListener(mCancleListener);

        submit.setVisibility(View.VISIBLE);

    }

    /**
     * Works only after the dialog has been created, because it uses views found in initViews;
     * expToAdd is unboxed, so it must not be null. It hides the connect button, shows the
     * experience bar and after 600 ms animates from the current user's exp to exp plus expToAdd,
     * both read when the delayed task runs. For example, exp 40 and expToAdd 25 animate from 40 to
     * 65.
     */
    public void showExp(Integer expToAdd) {
        expView.setVisibility(View.VISIBLE);
        submit.setVisibility(View.GONE);
        content.setText("Complete a Game");

        int finalExpToAdd = expToAdd;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lpv_exp.animateProgress(AppManager.getCurrentUser().exp, AppManager.getCurrentUser().exp + finalExpToAdd);
            }
        }, 600);
    }
}
