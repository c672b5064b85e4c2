/*
 * A RoundCornerImageView that is always square, with each side equal to the width its parent
 * offers.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class SquareRoundCornerImageView extends RoundCornerImageView {
    public SquareRoundCornerImageView(@NonNull Context context) {
        super(context);
    }

    public SquareRoundCornerImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRoundCornerImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is dropped, and the width size goes as EXACTLY on both axes. For
        // example, 120 px offered wide becomes 120×120.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
