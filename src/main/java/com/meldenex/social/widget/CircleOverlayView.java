/*
 * Fills the whole view with white except a circle at its center with a 100 dp radius, so whatever
 * lies beneath shows through the hole. initPaints builds the paints and converts the radius to
 * pixels. onSizeChanged rebuilds the circle path around the new center, and onDraw clips that path
 * out of the canvas before filling it.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class CircleOverlayView extends View {
    public Paint overlayPaint;
    public Paint circlePaint;
    /**
     * Radius in pixels, fixed at construction; later size changes don't scale it.
     */
    public int radius;
    /**
     * Circle to exclude from the fill; it must be centered on the current width and height.
     */
    public Path circlePath;

    public CircleOverlayView(@NonNull Context context) {
        super(context);
        initPaints(context);
    }

    public CircleOverlayView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleOverlayView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(@NonNull Context context) {
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setColor(Color.TRANSPARENT);
        circlePaint.setStyle(Paint.Style.FILL);

        float density = context.getResources().getDisplayMetrics().density;
        // Example: density 2.0 gives a 200 px radius; the cast drops any fraction.
        radius = (int) (100 * density);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Integer division rounds the center down for odd sizes, so a 301 px width gives centerX
        // 150.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Builds the path here only if onDraw runs before onSizeChanged has set it.
        if (null == circlePath) {
            circlePath = new Path();
            circlePath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        }
        // DIFFERENCE subtracts the circle from the clip, so the white drawn after this skips the
        // circle.
        canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new path on every size change keeps the hole centered; for 400 by 600 px the center is
        // (200, 300).
        circlePath = new Path();
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
    }
}
