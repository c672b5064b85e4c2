/*
 * A ConstraintLayout whose height comes from its measured width divided by ratio. ratio is read
 * from the XML attribute and falls back to DEFAULT_RATIO when the attribute is absent or reading
 * fails. The one-argument constructor keeps the default.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meldenex.social.R;
import com.meldenex.social.util.Log;

public class FixRatioConstraintLayout extends ConstraintLayout {
    public static final float DEFAULT_RATIO = 2.0892856f;

    public float ratio = DEFAULT_RATIO;

    public FixRatioConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public FixRatioConstraintLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixRatioConstraintLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            try {
                // A failure while reading is logged through Log.errorWithCrashLog, and the default
                // ratio stays.
                try (TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixRatioConstraintLayout)) {
                    ratio = a.getFloat(R.styleable.FixRatioConstraintLayout_ratio, DEFAULT_RATIO);
                }
            } catch (Exception e) {
                Log.errorWithCrashLog("FixRatioConstraintLayout", "init", e);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getMeasuredWidth();
        // Example: width 1080 with the default ratio gives about 516.9, which the cast truncates
        // to 516.
        int parentHeight = (int) (parentWidth / ratio);
        // Only this view's own size changes here; children keep the sizes measured by
        // super.onMeasure.
        setMeasuredDimension(parentWidth, parentHeight);
    }
}
