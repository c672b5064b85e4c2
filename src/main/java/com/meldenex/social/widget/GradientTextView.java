/*
 * Draws its text with a horizontal linear gradient from startColor at the left edge to endColor at
 * the right edge, using its own Paint instead of the TextView's text drawing. readAttributes sets
 * the colors and copies the typeface and text size into that paint. onSizeChanged builds the
 * gradient for the current width. onDraw draws the text as one left-aligned line centered
 * vertically, or uses normal drawing when enableGradient is false.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.meldenex.social.R;

public class GradientTextView extends AppCompatTextView {
    public Paint textPaint;
    public int startColor;
    public int endColor;
    public boolean enableGradient = true;

    public GradientTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Without attributes, both colors keep their default values.
        startColor = 0xFF8080FF;
        endColor = 0xFFFF79A9;
        if (attrs != null) {
            try (TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GradientTextView)) {
                // When an attribute is absent, the same default color is used.
                startColor = a.getColor(R.styleable.GradientTextView_startColor, 0xFF8080FF);
                endColor = a.getColor(R.styleable.GradientTextView_endColor, 0xFFFF79A9);
            }
        }
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Typeface and size are copied at construction; later changes to the view's text size or
        // typeface don't reach textPaint.
        textPaint.setTypeface(this.getTypeface());
        textPaint.setTextSize(this.getTextSize());
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!enableGradient) {
            super.onDraw(canvas);
            return;
        }
        float textHeight = textPaint.descent() - textPaint.ascent();
        // Centers the ascent-to-descent box on the view's middle. Example: height 100, ascent -30
        // and descent 8 give textHeight 38 and baseline 50 + 19 - 8 = 61.
        float baseline = getHeight() / 2f + textHeight / 2f - textPaint.descent();

        // Drawn at x = 0 as a single line, so padding, gravity and wrapping are not applied.
        canvas.drawText(getText().toString(), 0, baseline, textPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the whole view width, not just the text; CLAMP repeats the end colors
        // beyond the edges.
        LinearGradient gradient = new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP);
        textPaint.setShader(gradient);
        invalidate();
    }

    public void setEnableGradient(boolean enableGradient) {
        // Redraws only when the value actually changes.
        if (this.enableGradient != enableGradient) {
            this.enableGradient = enableGradient;
            invalidate();
        }
    }
}
