package com.alvero.halloapp.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alvero.halloapp.AppInfo;

/**
 * Experience bar. The level and the progress inside it come from the ascending exp thresholds in
 * AppInfo.levelExpRule: level 1 starts at 0 exp and every positive threshold reached adds a level.
 */
public class LevelProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int exp;
    private ValueAnimator animator;

    public LevelProgressView(Context context) {
        this(context, null);
    }

    public LevelProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(dp(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void updateWithExp(int exp) {
        clearIfNeeded();
        this.exp = exp;
        invalidate();
    }

    /**
     * Runs the bar from one exp value to another over a second, crossing levels on the way.
     */
    public void animateProgress(int fromExp, int toExp) {
        clearIfNeeded();
        exp = fromExp;
        animator = ValueAnimator.ofInt(fromExp, toExp);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                exp = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Cancels a running animation; the bar keeps the value it reached.
     */
    public void clearIfNeeded() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) dp(160), widthMeasureSpec),
                resolveSize((int) dp(18), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds of the current level: the highest threshold reached and the next one (-1 at max).
        int level = 1;
        int lower = 0;
        int upper = -1;
        for (int threshold : AppInfo.levelExpRule) {
            if (threshold <= 0) {
                continue;
            }
            if (exp >= threshold) {
                level++;
                lower = threshold;
            } else {
                upper = threshold;
                break;
            }
        }
        float progress = upper < 0 ? 1f : (float) (exp - lower) / (upper - lower);
        float radius = getHeight() / 2f;

        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#4A4458"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.right = getWidth() * Math.max(0f, Math.min(1f, progress));
        paint.setColor(Color.parseColor("#8E5CF7"));
        canvas.drawRoundRect(rect, radius, radius, paint);

        String text = "Lv." + level + "  " + exp + (upper < 0 ? "" : "/" + upper);
        paint.setColor(Color.WHITE);
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, paint);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
