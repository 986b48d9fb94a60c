/*
 * Shared base for the app's popup dialogs: onCreate centres the window and clears the decor view's
 * padding. Subclasses then call setDialogsize after setContentView to give the window a fixed dp
 * size and a transparent background, so their own layout draws the visible frame.
 */
package com.alvero.halloapp.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.alvero.halloapp.Utils.DeviceUtils;

public class BaseDialog extends AlertDialog {
    protected Context mContext;
    protected Point displaySize;
    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * Width and height are given in dp; for example, 280 becomes 560 px on a density-2 screen. The
     * cast means the dialog must be built from an Activity.
     */
    public void setDialogsize(int dialogSizeW,int dialogSizeH) {

        DeviceUtils.getScreenDPI((Activity) mContext);

        Window window = getWindow();
        WindowManager windowManager =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = window.getAttributes();

        displaySize = new Point();
        windowManager.getDefaultDisplay().getSize(displaySize);

        lp.width = ConvertUtils.dp2px(dialogSizeW);
        lp.height = ConvertUtils.dp2px(dialogSizeH);

        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

}
