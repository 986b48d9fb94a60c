package com.alvero.halloapp.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that darkens whatever background it is given while pressed, so no selector is needed.
 */
public class AutoBackgroundButton extends Button {

    public AutoBackgroundButton(Context context) {
        super(context);
    }

    public AutoBackgroundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background == null) {
            return;
        }
        // mutate, so drawables from the same resource elsewhere keep their colours
        background = background.mutate();
        if (isPressed()) {
            background.setColorFilter(Color.argb(90, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            background.clearColorFilter();
        }
    }
}
