/*
 * A composite text field that inflates a layout holding an edit text and a clear button, styles
 * the edit text from XML attributes, and links the two views. Every constructor calls initView,
 * which fills editText and clearButton; both stay null until it has run. initView also sets up a
 * text watcher that shows the button while text exists, and a click handler that empties the
 * field. parseInputType turns the socialInputType attribute string into InputType flags.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;

public class SocialInputLayout extends FrameLayout {

    /**
     * Found in the inflated layout by initView. The text watcher and onClearClicked share this
     * field with outside callers.
     */
    public EditText editText;
    public ImageView clearButton;
    public SocialInputLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public SocialInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SocialInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Matching ignores case. For example, "Email" gives the text class combined with the email
     * variation. An unknown string such as "url" falls back to plain text instead of failing.
     */
    public final int parseInputType(@NonNull String inputType) {
        switch ( inputType.toLowerCase()) {
            case "number": return InputType.TYPE_CLASS_NUMBER;
            case "email":  return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "phone":  return InputType.TYPE_CLASS_PHONE;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    public final void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Because this view is the root, the layout's children are attached here, so the
        // findViewById calls below search them.
        inflate(context, R.layout.input_layout, this);
        editText = findViewById(R.id.et_tv);
        clearButton = findViewById(R.id.clear_button);

        // Without attributes (construction from code), none of the defaults below apply, and the
        // inflated layout's own styling stays.
        if (attrs != null) {
            try (TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SocialInputLayout, 0, 0)) {
                String hint = ta.getString(R.styleable.SocialInputLayout_socialHint);
                if (hint != null) {
                    editText.setHint(hint);
                }

                String inputType = ta.getString(R.styleable.SocialInputLayout_socialInputType);
                if (inputType != null) {
                    editText.setInputType(parseInputType(inputType));
                }

                // The default is 16dp converted to pixels by ViewUtil. The size is passed with
                // COMPLEX_UNIT_PX because the value is already in pixels and must not be scaled
                // again.
                int textSize = ta.getDimensionPixelSize(
                        R.styleable.SocialInputLayout_socialTextSize,
                        ViewUtil.dpToPx(16)
                );
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                int textColor = ta.getColor(R.styleable.SocialInputLayout_socialTextColor, 0xFF414752);
                editText.setTextColor(textColor);

                int hintColor = ta.getColor(R.styleable.SocialInputLayout_socialTextColorHint, 0xFFC9CDD6);
                editText.setHintTextColor(hintColor);

                String textStyle = ta.getString(R.styleable.SocialInputLayout_socialTextStyle);
                if (textStyle != null) {
                    // Any value other than bold or italic, such as "bold|italic", resets the style
                    // to normal.
                    switch ( textStyle.toLowerCase()) {
                        case "bold": editText.setTypeface(editText.getTypeface(), Typeface.BOLD); break;
                        case "italic": editText.setTypeface(editText.getTypeface(), Typeface.ITALIC); break;
                        default: editText.setTypeface(editText.getTypeface(), Typeface.NORMAL);
                    }
                }

                // The font is looked up by resource name among this app's font resources. This
                // step runs after the style step, so a font that is found replaces the typeface
                // chosen there.
                String fontFamilyId = ta.getString(R.styleable.SocialInputLayout_socialFontFamily);
                if (fontFamilyId != null) {
                    int id = getResources().getIdentifier(fontFamilyId, "font", context.getPackageName());
                    Typeface typeface = ResourcesCompat.getFont(context, id);
                    if (typeface != null) {
                        editText.setTypeface(typeface);
                    }
                }

                // With the -1 default and the greater-than-zero check, an absent or zero value
                // adds no filter. For example, 20 caps input at 20 characters. setFilters replaces
                // any filters already on the field.
                int maxLength = ta.getInt(R.styleable.SocialInputLayout_socialMaxLength, -1);
                if (maxLength > 0) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }

                // An absent or zero value keeps whatever minimum height the layout gives the
                // field.
                int textMinHeight = ta.getDimensionPixelSize(R.styleable.SocialInputLayout_socialTextMinHeight, 0);
                if (textMinHeight > 0) {
                    editText.setMinHeight(textMinHeight);
                }
            }
        }

        // Show the clear button only while there is text to clear
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // The watcher first fires on a text change, so until then the button's visibility
                // comes from the inflated layout.
                if (s.length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }
        });

        // initView registers this handler last, after the watcher, so clearing through it also
        // passes through the watcher.
        clearButton.setOnClickListener(this::onClearClicked);
    }

    /**
     * Setting empty text fires the watcher with length 0, which hides the clear button again.
     */
    public final void onClearClicked(View view) {
        editText.setText("");
    }

    /**
     * Returns the same instance as the public editText field.
     */
    public EditText getEditText() {
        return editText;
    }
}
