/*
 * Builds a rounded background with one fill per button state, plus a matching text colour list.
 * The button then restyles itself as it is enabled, disabled or pressed without any layout
 * drawable.
 */
package com.alvero.halloapp.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Rounded button with its own colours for the normal, pressed and disabled states.
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        // Passes the platform button style, so the view keeps the usual button defaults under this
        // custom background.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so the disabled entry comes first and
        // the empty catch-all last. A disabled button therefore never shows the pressed fill.
        background.addState(new int[]{-android.R.attr.state_enabled}, shape("#9E9E9E"));
        background.addState(new int[]{android.R.attr.state_pressed}, shape("#5E35B1"));
        background.addState(new int[]{}, shape("#8E5CF7"));
        setBackgroundDrawable(background);
        setTextColor(new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{Color.parseColor("#EEEEEE"), Color.WHITE}));
    }

    /**
     * Each state gets its own drawable, with a 16 dp corner radius converted to pixels for the
     * current screen.
     */
    private GradientDrawable shape(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        return drawable;
    }
}
