/*
 * init, called by every constructor, limits the field to number input and CODE_LENGTH characters.
 * It then attaches a TextWatcher that forwards each change to the single onInputListener. The
 * listener can be set, replaced or null at any time, because the watcher reads the field on every
 * edit.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Digit field for an SMS code of CODE_LENGTH digits. Every edit reports onInput; once all digits
 * are there, onComplete gets the code.
 */
public class VerificationCodeInputView extends AppCompatEditText {
    public static final int CODE_LENGTH = 4;

    public interface OnInputListener {
        void onInput();

        void onComplete(String code);
    }

    public OnInputListener onInputListener;

    public VerificationCodeInputView(@NonNull Context context) {
        super(context);
        init();
    }

    public VerificationCodeInputView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationCodeInputView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters from XML, such as a maxLength. LengthFilter cuts longer
        // input, for example a pasted code, to CODE_LENGTH characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener, edits go unreported; text typed before setOnInputListener is
                // never reported later.
                if (onInputListener == null) {
                    return;
                }
                onInputListener.onInput();
                // Fires on every edit that leaves exactly CODE_LENGTH characters, so deleting and
                // retyping the last digit calls onComplete again.
                if (s.length() == CODE_LENGTH) {
                    onInputListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    /**
     * Focuses the field and opens the soft keyboard for it.
     */
    public void requestInputFocus() {
        requestFocus();
        // showSoftInput acts on the focused view, hence requestFocus comes first; a null manager
        // simply skips the keyboard.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
