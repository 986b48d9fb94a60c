/*
 * Collects app, device and screen details and caches three maps in static fields. Each getter
 * fills its map only while the map is empty, then returns the same shared instance, so any change
 * a caller makes is seen by every later caller. The device id is saved through SPUtils so it stays
 * the same across restarts.
 */
package com.alvero.halloapp.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DeviceUtils {

    private static Map<String, Object> SDKInfoMap = new HashMap<>();
    private static Map<String, Object> DeviceInfoMap = new HashMap<>();
    private static Map<String, Object> AppInfoMap = new HashMap<>();



    public static Map<String, Object> getSDKInfo(Context context) {
        // An empty map means it has not been filled yet. If the package lookup fails, the map
        // stays empty and the next call tries again.
        if (SDKInfoMap.keySet().size() == 0) {
            PackageManager manager = context.getPackageManager();
            int version_code = 0;
            String version_name = "";
            try {
                PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                version_code = packageInfo.versionCode;
                version_name = packageInfo.versionName;
                // The version code is stored as a String here, whereas getAppInfo stores it as an
                // Integer.
                SDKInfoMap.put("sdk_version_code", "" + version_code);
                SDKInfoMap.put("sdk_version_name", version_name);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return SDKInfoMap;
    }

    /**
     * Reads densityDpi from the same default-display metrics that getScreenMetrics returns.
     */
    public static int getScreenDPI(Activity context) {
        DisplayMetrics metrics = getScreenMetrics(context);
        return metrics.densityDpi;
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the size and density of the default display.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static Map<String, Object> getDeviceInfo(Context context) {
        if (DeviceInfoMap.keySet().size() == 0) {
            String deviceType = "2";

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String UTDID = "";
            // Reuses the id saved on an earlier run; a new id is made and saved only when none is
            // stored.
            String deviceID = SPUtils.getString("DEVICE_UUID", "");
            if (TextUtils.isEmpty(deviceID)) {
                try {
                    UTDID = UTDevice.getUtdid(context);
                } catch (Exception e) {
                    // The fallback id is a random UUID with its dashes removed, which leaves 32
                    // hex characters.
                    UUID uuid = UUID.randomUUID();
                    UTDID = uuid.toString().replace("-","");
                }
                deviceID = UTDID;
                SPUtils.saveString("DEVICE_UUID", deviceID);

            }

            DeviceInfoMap.put("device", deviceID);
            DeviceInfoMap.put("device_type", deviceType);
            DeviceInfoMap.put("device_model", Build.MODEL);
            DeviceInfoMap.put("device_brand", Build.BRAND);
            DeviceInfoMap.put("os_version", Build.VERSION.RELEASE);
            DeviceInfoMap.put("os_api_level", String.valueOf(Build.VERSION.SDK_INT));
            // Putting to an existing key changes no structure, so this loop can replace null
            // values with "" without throwing ConcurrentModificationException.
            Set<String> keySet = DeviceInfoMap.keySet();
            for (String key : keySet) {
                if (DeviceInfoMap.get(key) == null) {
                    DeviceInfoMap.put(key, "");
                }
            }
        }


        return DeviceInfoMap;
    }


    public static Map<String, Object> getAppInfo(Context context) {
        if (AppInfoMap.keySet().size() == 0) {
            int version_code = 0;
            String version_name = "";
            long last_install_time = 0;
            long first_install_time = 0;
            String game_package_name = "";
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
                // Package times are in milliseconds; dividing by 1000 gives whole seconds.
                last_install_time = packageInfo.lastUpdateTime / 1000;
                first_install_time = packageInfo.firstInstallTime / 1000;
                game_package_name = packageInfo.packageName;
                version_code = packageInfo.versionCode;
                version_name = packageInfo.versionName;
                // Entries are put only after every field has been read, so a failure leaves the
                // map empty and the next call tries again.
                AppInfoMap.put("last_install_time", last_install_time);
                AppInfoMap.put("first_install_time", first_install_time);
                AppInfoMap.put("game_package_name", game_package_name);
                AppInfoMap.put("game_version_code", version_code);
                AppInfoMap.put("game_version_name", version_name);
            } catch (Exception e) {

            }
        }
        return AppInfoMap;
    }

}
