// Stand-in for Alerter (com.tapadoo.alerter): a coloured text banner at the top of an Activity that hides itself after a while or on a tap.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Alerter {

    private static final long DURATION_MS = 3000;
    private static final String BANNER_TAG = "alerter_banner";

    private final Activity activity;
    private int backgroundColor = Color.DKGRAY;
    private String text;
    private View.OnClickListener onClickListener;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        backgroundColor = ContextCompat.getColor(activity, colorResId);
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    /**
     * Unlike the library, the banner appears and disappears with no animation and shows only text,
     * with no title or icon.
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                // A new banner replaces the one still showing.
                View old = decor.findViewWithTag(BANNER_TAG);
                if (old != null) {
                    decor.removeView(old);
                }
                final TextView banner = new TextView(activity);
                banner.setTag(BANNER_TAG);
                banner.setText(text);
                banner.setTextColor(Color.WHITE);
                banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                banner.setBackgroundColor(backgroundColor);
                int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
                banner.setPadding(pad, pad * 2, pad, pad);
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        decor.removeView(banner);
                    }
                });
                decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                banner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(banner);
                    }
                }, DURATION_MS);
            }
        });
    }
}
