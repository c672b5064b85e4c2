/*
 * Runs the rings from one infinite linear ValueAnimator that startRipple creates. Its 0..1 value
 * is stored in fraction, and each update triggers a redraw. onDraw turns fraction into RING_COUNT
 * stroked circles, each offset by an equal share of the cycle. The animator field is also the
 * running flag: while it is non-null the view animates and draws, and while it is null the view
 * stays blank. stopRipple and detaching from the window both cancel the animator and drop it.
 */
package com.meldenex.social.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws RING_COUNT rings that grow from the centre to the edge and fade out, repeating until
 * stopRipple.
 */
public class RippleView extends View {
    public static final int RING_COUNT = 3;
    public static final long DURATION_MS = 2000;
    public static final int RIPPLE_COLOR = 0xFF8080FF;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    public ValueAnimator animator;
    public float fraction;

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRipple() {
        // Returns at once if already running, so repeated calls never stack a second animator or
        // listener.
        if (animator != null) {
            return;
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The view keeps its visibility; it goes blank only because onDraw sees a null animator.
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator, which would otherwise keep invalidating a view that has
        // left the window.
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // Half the smaller side keeps every circle inside the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(RIPPLE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < RING_COUNT; i++) {
            // With fraction 0.5 the rings get f = 0.5, 0.833 and 0.167, hence alpha 127, 42 and
            // 212. The modulo makes each ring wrap from edge to centre at alpha near 0, so the
            // restart of each cycle does not show.
            float f = (fraction + (float) i / RING_COUNT) % 1f;
            paint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, paint);
        }
    }
}
