/*
 * Sizes a ConstraintLayout so that its height is its measured width divided by ratio, then
 * measures it again with both sizes exact so children lay out inside that box. ratio comes from
 * XML, or DEFAULT_RATIO when the attribute is absent or cannot be read. setRatio stores a new
 * value and requests layout so the height is recomputed.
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

public class FixRatioFrameLayout extends ConstraintLayout {
    public static final float DEFAULT_RATIO = 2.0892856f;

    public float ratio = DEFAULT_RATIO;

    public FixRatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FixRatioFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixRatioFrameLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            try {
                // Without this attribute, getFloat returns DEFAULT_RATIO.
                try (TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixRatioFrameLayout)) {
                    ratio = a.getFloat(R.styleable.FixRatioFrameLayout_ratio, DEFAULT_RATIO);
                }
            } catch (Exception e) {
                // A reading failure is logged, and ratio keeps its default.
                Log.errorWithCrashLog("FixRatioFrameLayout", "init", e);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass only finds the width under the parent's own constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getMeasuredWidth();
        // The ratio must be positive. A ratio of 0 gives Infinity, which casts to
        // Integer.MAX_VALUE. Children are measured again against the ratio height.
        int parentHeight = (int) (parentWidth / ratio);
        // Example: width 1080 with the default ratio gives height 516, and both are passed as
        // EXACTLY.
        super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
    }

    public void setRatio(float newRatio) {
        ratio = newRatio;

        // Layout is needed because the height is computed only while measuring.
        requestLayout();
    }
}
