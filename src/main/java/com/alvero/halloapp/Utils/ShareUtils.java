package com.alvero.halloapp.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alvero.halloapp.mvp.manager.Constant;

/**
 * Shares the app link through Facebook, WhatsApp or SMS (Constant.ShareTo).
 */
public class ShareUtils {

    /**
     * Facebook and WhatsApp get a text share aimed at their app; without the app installed,
     * Facebook falls back to its web sharer and WhatsApp to the system chooser.
     */
    public static void shareTo(Activity activity, int shareTo, String url, String text) {
        Intent intent;
        switch (shareTo) {
            case Constant.ShareTo.Facebook:
                intent = sendIntent(text, "com.facebook.katana");
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url)));
                }
                break;
            case Constant.ShareTo.Whatsapp:
                intent = sendIntent(text, "com.whatsapp");
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = Intent.createChooser(sendIntent(text, null), null);
                }
                break;
            case Constant.ShareTo.Sms:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", text);
                break;
            default:
                return;
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            HalloLogUtils.e("share failed " + e.toString());
        }
    }

    private static Intent sendIntent(String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }
}
