/*
 * Runs an in-app update check. It configures UpdateAppManager with the given URL and an HTTP
 * client, then turns the server reply into the UpdateAppBean that drives the update dialog. The
 * reply is first loaded into AppInfo's static fields, and the bean is filled from those fields.
 */
package com.alvero.halloapp.Utils;

import android.app.Activity;

import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.R;
import com.alvero.halloapp.update_app.UpdateAppBean;
import com.alvero.halloapp.update_app.UpdateAppManager;
import com.alvero.halloapp.update_app.UpdateCallback;
import com.alvero.halloapp.update_app.listener.ExceptionHandler;
import com.blankj.utilcode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCheckUpdateUtils {

    public static void showUpdateDialog(final Activity containerActivity, boolean isAutoCheck, String updateUrl) {
        final UpdateAppManager.Builder builder = new UpdateAppManager.Builder().setActivity(containerActivity).setHttpManager(new AppUpdateHttpUtil()).setUpdateUrl(updateUrl)
                .setTopPic(R.mipmap.lib_update_app_top_bg).handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        // Exceptions from the update library are only logged.
                        HalloLogUtils.e(e.toString());
                    }
                });

        if (isAutoCheck) {
            builder.showIgnoreVersion();
        }

        UpdateAppManager manager = builder.build();

        manager.checkNewApp(new UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String json) {
                UpdateAppBean updateAppBean = new UpdateAppBean();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Must run first, because it fills the AppInfo fields that the lines below
                    // read.
                    AppInfo.parseAppUpdateData(jsonObject);


                    boolean versionForceUpdate = AppInfo.versionForceUpdate;
                    String newVersionDes = String.format(containerActivity.getString(R.string.new_version_install_des), AppInfo.latestVersionString);
                    // An update only when the reply's version code is above the installed one.
                    boolean newer = jsonObject.getJSONObject("data").optInt("latest_version_code") > AppUtils.getAppVersionCode();
                    // For example, a reply code of 42 against an installed 41 gives "Yes"; equal
                    // codes, or a missing code that optInt reads as 0, give "No".
                    updateAppBean
                            .setUpdate(newer ? "Yes" : "No")
                            .setNewVersion(AppInfo.latestVersionString)
                            .setApkFileUrl(AppInfo.apkUpdateUrl)
                            .setUpdateLog(AppInfo.versionContent)
                            .setTargetSize(AppInfo.apkSize)
                            .setUpdateDefDialogTitle(containerActivity.getString(R.string.new_version_available) + "\n\n" + newVersionDes);
                    // A forced update replaces the title with the force-update tip, which drops
                    // the version text, and marks the bean as a constraint.
                    if (versionForceUpdate) {
                        updateAppBean.setUpdateDefDialogTitle(containerActivity.getString(R.string.new_version_force_update_tip));
                        updateAppBean.setConstraint(versionForceUpdate);
                    }
                } catch (JSONException e) {
                    // On a parse error the partly filled bean is still returned. If the failure
                    // happens before setUpdate, its update flag keeps UpdateAppBean's default.
                    e.printStackTrace();
                }

                return updateAppBean;
            }
        });
    }

}
