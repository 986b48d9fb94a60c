/*
 * Popup menu that offers to report a user or add them to the blacklist. Building it sizes the
 * window and dims the host Activity, and dismissing it restores full opacity. Report opens
 * ReportActivity with the user id. Blacklist first checks the local list, then asks for
 * confirmation, posts through APIUtils and records the user locally only after the server
 * succeeds.
 */
package com.alvero.halloapp.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ConvertUtils;
import com.alvero.halloapp.Activity.BaseActivity;
import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.LocalBlacklistUtils;
import com.alvero.halloapp.R;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.ui.ReportActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmPopWindow extends PopupWindow implements View.OnClickListener{
    /**
     * Must be an Activity, because it is cast to one to dim the window and restore it.
     */
    private Context context;
    /**
     * Used to open the report screen and to show and hide the loading dialog.
     */
    private BaseActivity activity;
    /**
     * Id of the user being reported or blacklisted, passed as-is to ReportActivity and to the
     * blacklist API.
     */
    private String userId;
    private View ll_report;
    private View ll_blacklist;

    public ConfirmPopWindow(Context context, BaseActivity activity, String userId) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.userId = userId;
        initalize();
    }

    private void initalize() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
        ll_report = contentView.findViewById(R.id.ll_report);
        ll_report.setOnClickListener(this);
        ll_blacklist = contentView.findViewById(R.id.ll_blacklist);
        ll_blacklist.setOnClickListener(this);
        setContentView(contentView);
        initWindow();
    }

    /*初始化popWindow窗口*/
    private void initWindow() {
        int widthScreen = context.getResources().getDisplayMetrics().widthPixels;
        // 35% of the screen width; for example, 378px on a 1080px screen.
        setWidth((int) (widthScreen * 0.35));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With focus, outside touches and a background drawable all set, a tap outside the popup
        // closes it.
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dimming happens when the popup is built, not when it is shown; only the dismiss listener
        // below restores it.
        backgroundAlpha((Activity) context,0.8f);//设置屏幕透明度
        setOnDismissListener(new OnDismissListener() {//当窗口消失时设置透明度
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1f);
            }
        });
    }

    /**设置添加屏幕的背景透明度*/
    public void backgroundAlpha(Activity activity, float alpha) {
        // The alpha on the Activity window's attributes fades the whole window behind the popup.
        // FLAG_DIM_BEHIND is added on every call, including the restore to 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
    /**底部显示*/
    public void showAtBottom(View view) {
        // The x offset lines up the popup's right edge with the anchor's; for example, a 100px
        // anchor and a 378px popup give -278. The popup sits 6dp below the anchor.
        showAsDropDown(view, view.getWidth()-this.getWidth(), ConvertUtils.dp2px(6));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_report:
                //跳转到举报界面
                Map<String, Object> reportMap = new HashMap<String, Object>();
                reportMap.put("userId", userId);
                // Uses the overload that takes extras, so the caller stays open beneath the report
                // screen.
                ActivitySkipUtil.skipAnotherActivity(activity, ReportActivity.class, (HashMap<String, ? extends Object>) reportMap);
                dismiss();
                break;
            case R.id.ll_blacklist:
                // The popup is dismissed first, so the dim is lifted before the toast or the
                // confirmation dialog appears.
                dismiss();
                if (LocalBlacklistUtils.isUserInMyBlacklist(AppManager.getCurrentUserId(), userId)) {
                    HalloToastUtils.showNormalToast(context, R.string.already_blacklist);
                } else {
                    showBlacklistDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showBlacklistDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.StackedAlertDialogStyle);
        alertDialog.setTitle(R.string.warning);
        alertDialog.setMessage(R.string.confirm_blacklist);
        alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Every callback below closes this loading dialog.
                activity.showLoadingDialog();
                APIUtils.putBlacklist(userId, new APIListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        activity.dismissLoadingDialog();
                        HalloToastUtils.showNormalToast(context, R.string.blacklist_success);
                        // The local list changes only after the server accepts the request, so a
                        // failed request leaves the user off the local list.
                        LocalBlacklistUtils.putUserInMyBlacklist(AppManager.getCurrentUserId(), userId);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        activity.dismissLoadingDialog();
                        HalloToastUtils.showNormalToast(context, R.string.request_fail);
                    }

                    @Override
                    public void onError(String error, String message) {
                        activity.dismissLoadingDialog();
                        // For a transport error this is the network layer's message; for an
                        // unreadable reply it is the raw response body.
                        HalloToastUtils.showNormalToast(context, message);
                    }
                });
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, null);
        alertDialog.show();
    }
}
