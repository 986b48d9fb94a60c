/*
 * Runs an update check from one request to installation. checkNewApp fetches updateUrl through the
 * supplied HttpManager and turns the reply into a bean with the caller's UpdateCallback. It shows
 * the dialog only for a new, not-ignored version. The update button downloads the apk into the
 * cache directory and hands it to the package installer. Failures at every step go to the optional
 * ExceptionHandler. The one piece of stored state is the ignored version kept in private
 * SharedPreferences, written by the ignore button and read before each dialog. Instances are made
 * only through Builder.
 */
package com.alvero.halloapp.update_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvero.halloapp.R;
import com.alvero.halloapp.update_app.listener.ExceptionHandler;

import java.io.File;

/**
 * Checks the update URL and offers the new version in a dialog: title, version and size, log,
 * and, when showIgnoreVersion was set, a choice to ignore this version. A forced (constraint)
 * update cannot be dismissed. Update downloads the apk and opens the installer.
 */
public class UpdateAppManager {
    /**
     * Preference file and key holding the single version the user chose to ignore.
     */
    private static final String PREFS = "update_app";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final int topPic;
    private final ExceptionHandler exceptionHandler;
    private final boolean showIgnoreVersion;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        topPic = builder.topPic;
        exceptionHandler = builder.exceptionHandler;
        showIgnoreVersion = builder.showIgnoreVersion;
    }

    /**
     * Parsing runs inside try so a malformed reply, or a parser that throws, reaches the exception
     * handler instead of the callback thread. The finishing check keeps a dialog from being
     * attached to an activity that is going away.
     */
    public void checkNewApp(final UpdateCallback callback) {
        httpManager.asyncGet(updateUrl, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && bean.isUpdate() && !isIgnored(bean) && !activity.isFinishing()) {
                        showDialog(bean);
                    }
                } catch (Exception e) {
                    onException(e);
                }
            }

            @Override
            public void onError(String error) {
                onException(new Exception(error));
            }
        });
    }

    /**
     * A version can only be ignored when the builder enabled the choice and the update is not
     * forced. If "2.1" was ignored, a reply for "2.1" shows nothing, "2.2" shows the dialog, and a
     * forced "2.1" shows it too.
     */
    private boolean isIgnored(UpdateAppBean bean) {
        return showIgnoreVersion && !bean.isConstraint()
                && prefs().getString(KEY_IGNORED_VERSION, "").equals(bean.getNewVersion());
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showDialog(final UpdateAppBean bean) {
        View view = LayoutInflater.from(activity).inflate(R.layout.update_app_dialog, null);
        ((ImageView) view.findViewById(R.id.iv_update_top)).setImageResource(topPic);
        ((TextView) view.findViewById(R.id.tv_update_title)).setText(bean.getUpdateDefDialogTitle());
        ((TextView) view.findViewById(R.id.tv_update_info)).setText("v" + bean.getNewVersion() + "  " + bean.getTargetSize());
        ((TextView) view.findViewById(R.id.tv_update_log)).setText(bean.getUpdateLog());
        final Button update = (Button) view.findViewById(R.id.btn_update);
        View ignore = view.findViewById(R.id.btn_update_ignore);
        View close = view.findViewById(R.id.btn_update_close);

        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // A forced update has no close or ignore button and ignores back and outside touches.
        dialog.setCancelable(!bean.isConstraint());
        // Outside touches never close the dialog, forced or not. Only an ordinary update can still
        // be left with back or the close button.
        dialog.setCanceledOnTouchOutside(false);
        close.setVisibility(bean.isConstraint() ? View.GONE : View.VISIBLE);
        ignore.setVisibility(showIgnoreVersion && !bean.isConstraint() ? View.VISIBLE : View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites any earlier choice, so only the most recently ignored version is
                // skipped.
                prefs().edit().putString(KEY_IGNORED_VERSION, bean.getNewVersion()).apply();
                dialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the download ends so a second tap cannot start a parallel
                // download.
                update.setEnabled(false);
                download(bean, dialog, update);
            }
        });
        dialog.show();
    }

    /**
     * The button shows the progress. A forced update keeps the dialog up after the installer opens.
     */
    private void download(final UpdateAppBean bean, final AlertDialog dialog, final Button update) {
        // Kept so the button can show its original text again after it has displayed percentages.
        final CharSequence label = update.getText();
        // Every download goes to the same name in the app cache directory, so a new one takes the
        // place of the previous apk.
        httpManager.download(bean.getApkFileUrl(), activity.getCacheDir().getPath(), "update.apk", new HttpManager.FileCallback() {
            @Override
            public void onProgress(int percent) {
                update.setText(percent + "%");
            }

            @Override
            public void onResponse(File file) {
                update.setText(label);
                update.setEnabled(true);
                // A forced update leaves the dialog up, and the re-enabled button lets the user
                // start the update again if the installer is left.
                if (!bean.isConstraint()) {
                    dialog.dismiss();
                }
                try {
                    // Failures here, such as a FileProvider that does not cover the cache
                    // directory, go to the exception handler rather than escaping the callback.
                    install(file);
                } catch (Exception e) {
                    onException(e);
                }
            }

            @Override
            public void onError(String error) {
                update.setText(label);
                update.setEnabled(true);
                onException(new Exception(error));
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer run as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * With no handler set, errors are dropped without any notice to the user.
     */
    private void onException(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    /**
     * Collects the settings in any order. build checks nothing, so checkNewApp uses whatever
     * httpManager and updateUrl were set. The ignore choice stays off unless showIgnoreVersion is
     * called.
     */
    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private int topPic;
        private ExceptionHandler exceptionHandler;
        private boolean showIgnoreVersion;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder showIgnoreVersion() {
            this.showIgnoreVersion = true;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
