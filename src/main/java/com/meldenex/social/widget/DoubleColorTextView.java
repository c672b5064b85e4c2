/*
 * Draws its text twice on every frame: first in one fixed color, then in a second fixed color on
 * top of it. It then restores the text color it found, so getCurrentTextColor still reports the
 * caller's color between draws. Each setTextColor call here goes through the normal TextView color
 * setter.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class DoubleColorTextView extends TextView {
    public DoubleColorTextView(Context context) {
        super(context);
    }

    public DoubleColorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int originColor = getCurrentTextColor();
        setTextColor(Color.parseColor("#ff8080ff"));
        super.onDraw(canvas);
        setTextColor(Color.parseColor("#991D2129"));
        super.onDraw(canvas);
        setTextColor(originColor);
    }
}
