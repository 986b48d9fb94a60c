/*
 * Shows short Toasty normal toasts from a string or a string resource. When called from a thread
 * other than the main one, it posts the toast to the main looper.
 */
package com.alvero.halloapp.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

import es.dmoral.toasty.Toasty;

/**
 * Normal Toasty toasts, in the style HalloApplication configures. Callable from any thread; a null
 * context falls back to the application.
 */
public class HalloToastUtils {

    public static void showNormalToast(Context context, @StringRes int resId) {
        // The resource is resolved on the caller's thread; only the display step moves to the main
        // thread.
        Context ctx = context == null ? Utils.getApp() : context;
        showNormalToast(ctx, ctx.getString(resId));
    }

    public static void showNormalToast(Context context, final String msg) {
        final Context ctx = context == null ? Utils.getApp() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toasty.normal(ctx, msg, Toast.LENGTH_SHORT, false).show();
            }
        };
        // On the main thread the toast shows at once. Otherwise a new Handler on the main looper
        // posts it, because a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
