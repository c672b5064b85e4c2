/*
 * Sizes text the same way as the editable version, on top of AppCompatTextView: readAttributes
 * sets a minimum and a growth ceiling and registers a layout listener that shrinks the text. Each
 * text change then grows or shrinks the size in one-pixel steps until the text, measured as a
 * single line, fits inside the padded width. All sizing steps are private, so callers influence
 * them only through the XML attributes and the public size fields.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;

public class AutoAdjustSizeTextView extends AppCompatTextView {
    /**
     * Default floor of 5 sp in pixels, computed once per class.
     */
    public static final float defaultMinTextSize = ViewUtil.spToPx(5f);
    public float minTextSize = defaultMinTextSize;
    /**
     * Upper bound that growTextToFit never reaches: the loop stops at the last whole step that
     * stays below it.
     */
    public float maxTextSize;

    /**
     * Previous text, compared by length to decide between growing and shrinking.
     */
    public CharSequence lastText;

    public AutoAdjustSizeTextView(@NonNull Context context) {
        super(context);
        readAttributes(null);
    }

    public AutoAdjustSizeTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AutoAdjustSizeTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void growTextToFit() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float textSize = getTextSize();
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // Only width limits the size; height plays no part beyond the zero check above.
        int existWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: from 18 px with maxTextSize 22, steps try 19, 20 and 21 and stop at the first
        // one that is too wide.
        while (textSize + 1 < maxTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 1);
            if (getPaint().measureText(text.toString()) > existWidth) {
                break;
            }
            textSize += 1;
        }
        // Needed after a break, because the too-wide trial size is still set on the view.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void shrinkTextToFit() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float textSize = getTextSize();
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // Stops at the first size that fits, or once the size is not above minTextSize, even if
        // the text still overflows.
        while (textSize > minTextSize && getPaint().measureText(text.toString()) > (getWidth() - getPaddingLeft() - getPaddingRight())) {
            textSize -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void readAttributes(@Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            try (TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                    attributeSet,
                    R.styleable.AutoAdjustSizeTextView,
                    0,
                    0
            )) {
                minTextSize = attributes.getDimension(R.styleable.AutoAdjustSizeTextView_socialMinTextSize, defaultMinTextSize);
                // Zero means no maximum; a positive value lowers a larger starting size.
                float maxTextSize = attributes.getDimension(R.styleable.AutoAdjustSizeTextView_socialMaxTextSize, 0);
                float textSize = getTextSize();
                if (maxTextSize > 0 && textSize > maxTextSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
                }
            }
        }
        // Whatever size survives the cap becomes the ceiling for growing.
        maxTextSize = getTextSize();
        // A layout change, such as a new width, only triggers shrinking, never growing.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        shrinkTextToFit();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Same length counts as "not longer", so replacing text of the same length tries to grow.
        if (lastText != null && lastText.length() >= text.length()) {
            growTextToFit();
        } else {
            shrinkTextToFit();
        }
        // Keeps the CharSequence reference itself, not a String copy.
        lastText = text;
    }
}
