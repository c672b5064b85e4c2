/*
 * Dialog that edits the current user's text, read from CurrentUser.getUserSign and prefilled when
 * that value is not blank. Save rejects empty trimmed input; otherwise it passes the trimmed text
 * to the callback, if one is set, and dismisses. Close only dismisses.
 */
package com.meldenex.social.ui.profile.self;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;

import dialogs.AutoAdjustDialogFragment;

public class EditNameFragment extends AutoAdjustDialogFragment {

    public static final String TAG = "EditNameFragment";
    public EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.profile_edit_nick_name;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViews(view);
    }

    private void setupViews(View contentView) {
        editText = contentView.findViewById(R.id.et_tv);
        contentView.findViewById(R.id.save_btn).setOnClickListener(this::onSaveClick);
        contentView.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);
        String nickName = CurrentUser.getUserSign();
        // A null or blank value leaves the field empty. A non-blank value is written untrimmed,
        // and the cursor goes to its end.
        if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
            editText.setText(nickName);
            ViewUtil.setSelectionSafe(editText, nickName.length());
        }
        // The keyboard is opened 200 ms after setup, posted through the field.
        editText.postDelayed(EditNameFragment.this::showKeyboard, 200);
    }

    private void onSaveClick(View v) {
        this.save();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(editText.getContext(), editText);
    }

    private void save() {
        Log.verbose(TAG, "save");
        // Trimming makes input of only spaces count as empty. Unlike the question editor, an
        // unchanged value still reaches the callback.
        final String text = editText.getText().toString().trim();

        if (text.isEmpty()) {
            ToastUtil2.showToast(R.string.social_input_cannot_empty);
            return;
        }
        if (this.callback != null) {
            this.callback.onTextSaved(text);
        }
        dismiss();
    }

}
