/*
 * Draws one vertical dashed line down the horizontal middle of the view, with a stroke as wide as
 * the view. init reads dash length, gap length and color from XML, falling back to 10 px dashes,
 * 10 px gaps and a fixed color, then builds a stroke paint. applyDashEffect sets the dash pattern
 * on that paint, and onDraw draws the line from top to bottom.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;

public class DashedLineView extends View {
    public Paint dashPaint;
    public float dashLength;
    public float gapLength;

    public DashedLineView(Context context) {
        super(context);
        init(null);
    }

    public DashedLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DashedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public final void init(@Nullable AttributeSet attrs) {
        // Defaults are raw pixels, matching getDimension, which returns pixels for the attribute
        // values.
        dashLength = 10;
        gapLength = 10;

        int dashColor = Color.parseColor("#998080ff");

        if (attrs != null) {
            try (TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DashedLineView, 0, 0)) {
                dashLength = a.getDimension(R.styleable.DashedLineView_dashLength, dashLength);
                gapLength = a.getDimension(R.styleable.DashedLineView_gapLength, gapLength);
                dashColor = a.getColor(R.styleable.DashedLineView_dashColor, dashColor);
            }
        }

        dashPaint = new Paint();
        dashPaint.setColor(dashColor);
        // Placeholder; onDraw replaces it with the view's width on every draw.
        dashPaint.setStrokeWidth(1);
        dashPaint.setStyle(Paint.Style.STROKE);

        applyDashEffect();
    }

    /**
     * Pattern of one dash followed by one gap, with phase 0 so the line starts with a full dash at
     * the top. The paint keeps the effect built here, so changing the length fields alone does not
     * alter the dashes until this runs again.
     */
    public final void applyDashEffect() {
        float[] intervals = new float[]{dashLength, gapLength};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        dashPaint.setPathEffect(dashPathEffect);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before layout has given the view a size.
        if (getHeight() <= 0 || getWidth() <= 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        // Example: a 4 px wide view draws a 4 px stroke centered at x = 2, covering the view from
        // edge to edge.
        dashPaint.setStrokeWidth(width);

        float midX = width / 2f;
        canvas.drawLine(midX, 0, midX, height, dashPaint);
    }

}
