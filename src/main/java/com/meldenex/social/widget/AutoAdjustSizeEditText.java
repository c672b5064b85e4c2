/*
 * Keeps the text, measured as one unbroken line, within the view's width minus horizontal padding
 * by changing the text size one pixel at a time. Each constructor runs readAttributes, which reads
 * a minimum size and an optional maximum, caps the starting size at that maximum and saves the
 * resulting size as the ceiling for growing. A layout listener shrinks the text after every layout
 * change. onTextChanged grows the text when it got no longer than before and shrinks it otherwise,
 * keeping a copy of the text to compare next time.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;

public class AutoAdjustSizeEditText extends SocialBoldEditText {
    /**
     * Floor used when the minimum attribute is absent: 5 sp converted to pixels by ViewUtil.spToPx
     * when the class loads.
     */
    public static final float defaultMinTextSize = ViewUtil.spToPx(5f);
    public float minTextSize = defaultMinTextSize;
    /**
     * Growth ceiling in pixels, set from getTextSize() at the end of readAttributes rather than
     * from the attribute value.
     */
    public float maxTextSize;

    /**
     * Text seen at the previous change; null until the first change.
     */
    public CharSequence lastText;

    public AutoAdjustSizeEditText(@NonNull Context context) {
        super(context);
        readAttributes(null);
    }

    public AutoAdjustSizeEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AutoAdjustSizeEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Tries each next size and keeps it only while the text still fits, so it stops at the largest
     * fitting size below maxTextSize. Example: at 20 px with maxTextSize 24, if 21 fits and 22
     * does not, it ends at 21; if everything fits, it ends at 23, because 23 + 1 < 24 fails.
     */
    public final void growTextToFit() {
        // Before the first layout there is no width to measure against.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float textSize = getTextSize();
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        int existWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        while (textSize + 1 < maxTextSize) {
            // The trial size is set first because measureText reads the paint, and setTextSize
            // updates that paint.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 1);
            if (getPaint().measureText(text.toString()) > existWidth) {
                break;
            }
            textSize += 1;
        }
        // Puts back the last size that fitted after a trial size turned out too wide.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public final void shrinkTextToFit() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float textSize = getTextSize();
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        // The minimum is checked before each decrement, so the size can end up to one pixel under
        // minTextSize. Example: minTextSize 12.5 and size 13 with the text too wide gives 12, and
        // the loop then stops.
        while (textSize > minTextSize && getPaint().measureText(text.toString()) > (getWidth() - getPaddingLeft() - getPaddingRight())) {
            textSize -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public final void readAttributes(@Nullable AttributeSet attributeSet) {
        if (attributeSet != null) {
            try (TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                    attributeSet,
                    R.styleable.AutoAdjustSizeEditText,
                    0,
                    0
            )) {
                minTextSize = attributes.getDimension(R.styleable.AutoAdjustSizeEditText_socialMinTextSize, defaultMinTextSize);
                // This local only caps the starting size; 0 means no cap.
                float maxTextSize = attributes.getDimension(R.styleable.AutoAdjustSizeEditText_socialMaxTextSize, 0);
                float textSize = getTextSize();
                if (maxTextSize > 0 && textSize > maxTextSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
                }
            }
        }
        // After a cap this equals the attribute maximum. Otherwise the size from XML or the
        // default becomes the ceiling.
        maxTextSize = getTextSize();
        // Adds a listener on every call, so readAttributes must run once per instance.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }

    public final void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        shrinkTextToFit();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Equal or shorter text may have freed room, so grow; longer text may overflow, so shrink.
        // On the first change lastText is null, which picks shrinking.
        if (lastText != null && lastText.length() >= text.length()) {
            growTextToFit();
        } else {
            shrinkTextToFit();
        }
        // Saves a String snapshot, so later edits to the same buffer don't change the stored
        // length.
        lastText = text.toString();
    }
}
