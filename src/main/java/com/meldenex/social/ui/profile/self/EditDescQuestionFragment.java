/*
 * Dialog for editing the answer to one profile question passed in the arguments bundle. onCreate
 * reads the QuestionAnswer, and onViewCreated fills in the title, the hint, the current answer and
 * a length limit from it. A text watcher keeps a typed/maximum counter up to date. Save rejects
 * empty input and closes without a callback when the trimmed text equals the old answer; otherwise
 * it hands the text to the callback before dismissing.
 */
package com.meldenex.social.ui.profile.self;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.model.QuestionAnswer;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;

import dialogs.AutoAdjustDialogFragment;

public class EditDescQuestionFragment extends AutoAdjustDialogFragment {

    public static final String TAG = "EditDescQuestionFragment";
    public static final String QUESTION_DATA_KEY = "QUESTION_DATA";
    /**
     * Null when the arguments lack the key or hold a null parcelable; in that case onViewCreated
     * dismisses instead of building the views.
     */
    public QuestionAnswer answerData;
    public EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.edit_desc_question;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null || !args.containsKey(QUESTION_DATA_KEY)) {
            dismiss();
        } else {
            answerData = args.getParcelable(QUESTION_DATA_KEY);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (answerData == null) {
            dismiss();
        } else {
            this.setupViews(view, answerData.mQuestion, answerData.mAnswer, answerData.mHint, answerData.mMaxLen);
        }
    }

    public final void setupViews(View contentView, String title, String text, String hint, int max) {
        this.contentView = contentView;
        this.rootView = this.contentView.getRootView();
        TextView title_tv = this.contentView.findViewById(R.id.title_tv);
        title_tv.setText(StringUtil.nullToEmpty(title));
        editText = this.contentView.findViewById(R.id.et_tv);
        InputFilter[] filters = new InputFilter[1];
        // Set before the old answer is written, so the filter also cuts an existing answer that is
        // longer than max down to max characters.
        filters[0] = new InputFilter.LengthFilter(max);
        editText.setFilters(filters);
        TextView cnt_tv = this.contentView.findViewById(R.id.input_cnt_tv);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // Reads the length from the field itself, which gives the full length after the
                // change. With 12 characters typed and max 50, the counter shows 12/50.
                final int textNum = getEditText(EditDescQuestionFragment.this).getText().length();
                cnt_tv.setText(textNum + "/" + max);
            }
        });
        String inputText = StringUtil.nullToEmpty(text).trim();
        // The watcher is already attached, so this setText also fires it and the counter starts at
        // the initial answer's length.
        editText.setText(inputText);
        editText.setHint(StringUtil.nullToEmpty(hint));
        ViewUtil.setSelectionSafe(editText, inputText.length());
        this.contentView.findViewById(R.id.save_btn).setOnClickListener(this::onSaveClick);
        this.contentView.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);
        // Opening the keyboard is posted through the field's handler to run 200 ms later, not done
        // during setup.
        editText.postDelayed(EditDescQuestionFragment.this::showKeyboard, 200);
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
        final String text = editText.getText().toString().trim();

        if (text.isEmpty()) {
            ToastUtil2.showToast(R.string.social_input_cannot_empty);
            return;
        }
        // 内容未改变
        if (StringUtil.isEqual(text, StringUtil.nullToEmpty(answerData.mAnswer).trim())) {
            dismiss();
            return;
        }
        // TODO 补充保存逻辑
        ToastUtil2.showToast("待实现");
        // callback comes from the parent dialog class and may be null, in which case the text goes
        // nowhere before the dismiss.
        if (this.callback != null) {
            this.callback.onTextSaved(text);
        }
        dismiss();
    }

    /**
     * Static accessor that lets the anonymous text watcher reach editText.
     */
    public static EditText getEditText(EditDescQuestionFragment fragment) {
        return fragment.editText;
    }
}
