/*
 * Draws three rings that grow from the centre and fade, but only while started. start records the
 * start time and triggers drawing, and each onDraw works out every ring from the elapsed time and
 * posts the next frame. stop clears the flag, so the next draw paints nothing and posts no further
 * frame.
 */
package com.alvero.halloapp.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Waiting ripple: rings grow from the centre and fade out while started.
 */
public class WhewView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isStarting;
    private long startTime;

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // A second start while running is ignored, so the ring phase is not reset.
        if (isStarting) {
            return;
        }
        isStarting = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        isStarting = false;
        invalidate();
    }

    public boolean isStarting() {
        return isStarting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < RINGS; i++) {
            // The rings are spaced a third of the period apart. At 1000 ms elapsed, ring 0 is at
            // 1000/2400, ring 1 at 1800/2400, and ring 2 at (1000+1600)%2400, which is 200/2400.
            float fraction = ((elapsed + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
            // Alpha falls from 160 to 0 as a ring reaches the edge, so it fades out while it
            // grows.
            paint.setAlpha((int) (160 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        // Next frame; drawing stops with stop() or when the view is no longer drawn.
        postInvalidateOnAnimation();
    }
}
