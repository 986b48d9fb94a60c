/*
 * Draws a download overlay with a translucent dark block over the top share of the view that is
 * still to load, and the clamped percent in white at the centre. setProgress stores the value and
 * asks for a redraw, and onDraw reads it.
 */
package com.alvero.halloapp.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Download overlay for a game tile: the part still to load is dimmed, with the percent on top.
 */
public class MyDownloadProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public MyDownloadProgressBar(Context context) {
        this(context, null);
    }

    public MyDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so -5 shows as 0% and 140 as 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.argb(150, 0, 0, 0));
        // The dimmed block shrinks from the bottom up: at 30% on a 200 px tall view it covers 0 to
        // 140 px.
        canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
        paint.setColor(Color.WHITE);
        // Moving the baseline by half of ascent plus descent centres the text vertically.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, paint);
    }
}
