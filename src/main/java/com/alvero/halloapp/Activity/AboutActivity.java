/*
 * Shows the about screen with the app name and the installed version name, with the action-bar
 * back arrow enabled.
 */
package com.alvero.halloapp.Activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.HalloLogUtils;

public class AboutActivity extends BaseActivity {

    private TextView versionTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionTextView = (TextView) findViewById(R.id.tv_version);
       // When onCreate obtained no action bar, setNeedBackButton restarts the app through
       // BaseActivity instead.
       setNeedBackButton(true);
        setActionBarTitle(getString(R.string.about));

        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        // A failure to read package info is only logged, leaving the version text as the layout
        // defines it.
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionString = getString(R.string.app_name) + "  v " + info.versionName;
            versionTextView.setText(versionString);
        } catch (Exception e) {
            HalloLogUtils.e("packageInfo exception " + e.toString());
        }

    }
}
