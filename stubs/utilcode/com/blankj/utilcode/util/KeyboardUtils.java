// Stand-in for blankj utilcode: KeyboardUtils, soft keyboard state and hiding.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    /** Height the window may lose to bars before a keyboard counts as shown. */
    private static final int KEYBOARD_MIN_DP = 120;

    private KeyboardUtils() {
    }

    /**
     * True when the visible part of the window is shorter than the window by more than bar height.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int covered = decor.getRootView().getHeight() - visible.bottom;
        return covered > ConvertUtils.dp2px(KEYBOARD_MIN_DP);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
