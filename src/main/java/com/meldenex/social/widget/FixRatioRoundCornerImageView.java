/*
 * An image view built on RoundCornerImageView whose measured height is its measured width divided
 * by ratio. init reads ratio from XML and logs any failure, keeping DEFAULT_RATIO. onMeasure lets
 * the parent class measure, then replaces only the height.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.Log;

public class FixRatioRoundCornerImageView extends RoundCornerImageView {
    public static final float DEFAULT_RATIO = 2.0892856f;

    public float ratio = DEFAULT_RATIO;

    public FixRatioRoundCornerImageView(@NonNull Context context) {
        super(context);
    }

    public FixRatioRoundCornerImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FixRatioRoundCornerImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            try {
                try (TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixRatioRoundCornerImageView)) {
                    // An absent attribute leaves DEFAULT_RATIO in place.
                    ratio = a.getFloat(R.styleable.FixRatioRoundCornerImageView_ratio, DEFAULT_RATIO);
                }
            } catch (Exception e) {
                Log.errorWithCrashLog("FixRatioRoundCornerImageView", "init", e);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getMeasuredWidth();
        // Example: width 585 with the default ratio gives 280.00001, truncated to 280.
        int parentHeight = (int) (parentWidth / ratio);
        setMeasuredDimension(parentWidth, parentHeight);
    }

    public void setRatio(float newRatio) {
        ratio = newRatio;

        // Redraws the view; the height uses the new ratio the next time the view is measured.
        invalidate();
    }
}
