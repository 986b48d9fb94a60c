/*
 * Generic confirm popup that shows a caller-supplied title, message and two button captions. The
 * cancel button dismisses the dialog itself, while the confirm button runs only the caller's
 * listener, which must dismiss the dialog if it should close.
 */
package com.alvero.halloapp.Dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvero.halloapp.R;

public class GameTipDialog extends BaseDialog {

    private View mainView;

    private TextView titleView;
    private TextView tipView;
    private Button  cancelButton;
    private Button confirmButton;

    private String mTitle;
    private String mTips;
    private String mConfirmTitle;
    private String mCancelTitle;

    private View.OnClickListener mConfirmListener;

    public GameTipDialog(Context context, String title, String tips, String cancelTitle,
                         String confirmTitle, View.OnClickListener confirmClicklistener) {
        super(context);

        // The cast fails with a ClassCastException unless the context is an Activity;
        // setDialogsize in the base class relies on the same cast.
        mContext = (Activity) context;

        mTitle = title;
        mTips = tips;
        mConfirmTitle = confirmTitle;
        mCancelTitle = cancelTitle;
        mConfirmListener = confirmClicklistener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = View.inflate(mContext, R.layout.dialog_game, null);
        setContentView(mainView);
        setDialogsize(280,200);
        initViews();

    }


    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView)findViewById(R.id.tv_tips);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // The text fields are filled here rather than in the constructor because the views exist
        // only after setContentView in onCreate.
        titleView.setText(mTitle);
        tipView.setText(mTips);

        cancelButton.setText(mCancelTitle);
        confirmButton.setText(mConfirmTitle);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(mConfirmListener);


    }


}
