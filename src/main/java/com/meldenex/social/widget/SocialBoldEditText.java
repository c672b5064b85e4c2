/*
 * Each constructor calls applyBold after super, so the bold style is derived from whatever
 * typeface the XML attributes or style already set.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose text is always drawn in the bold style of its typeface.
 */
public class SocialBoldEditText extends AppCompatEditText {

    public SocialBoldEditText(@NonNull Context context) {
        super(context);
        applyBold();
    }

    public SocialBoldEditText(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBold();
    }

    public SocialBoldEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBold();
    }

    public final void applyBold() {
        // If getTypeface returns null, the two-argument setTypeface falls back to the default
        // family in bold.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
