/*
 * Rebuilds a rounded-rectangle path from the current view size on every draw, clips the canvas to
 * it, and lets the ImageView draw inside the clip. The path and rect are reused between draws
 * rather than allocated in onDraw.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners. A radius of 0 draws
 * square corners.
 */
public class RoundCornerImageView extends AppCompatImageView {
    public int radius;
    public final Path clipPath = new Path();
    public final RectF clipRect = new RectF();

    public RoundCornerImageView(@NonNull Context context) {
        super(context);
    }

    public RoundCornerImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param radius corner radius in pixels
     */
    public void setRadius(int radius) {
        this.radius = radius;
        // Invalidates so that the new radius takes effect on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative radius also skips the clip.
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // save and restoreToCount keep the clip to this view's drawing; without them the clip
        // would stay on the canvas for whatever draws next.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
