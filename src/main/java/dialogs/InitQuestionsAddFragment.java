/*
 * Bottom-sheet text editor that shows a title, a hint and an optional length limit with a counter.
 * It opens the keyboard shortly after creation and passes the trimmed text to the callback on
 * save. Configuration must be set through setConfig or setTextResources before the view is
 * created, because initViews reads titleText, hintText and maxLength only once. Saving blank text
 * shows a toast and keeps the dialog open. Dismissing hides the keyboard before closing.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.StringUtil;

/**
 * 底部文本编辑对话框fragment
 */
public class InitQuestionsAddFragment extends AutoAdjustDialogFragment {
    public static final String TAG = "InitQuestionsAddFragment";
    public EditText editText;
    public String titleText;
    public String hintText;
    /**
     * A value of 0 or less means no length filter and no character counter.
     */
    public int maxLength;

    // Setter 方法用于传递参数
    public void setConfig(String titleText, String hintText, int maxLength) {
        this.titleText = titleText;
        this.hintText = hintText;
        this.maxLength = maxLength;
    }
    @Override
    public void dismiss() {
        // Requires the view to have been created, since editText is assigned only in initViews.
        KeyboardUtil.hideKeyboardForView(editText.getContext(), editText);
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_edit_text_dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view); // 初始化视图在视图创建后
    }

    public final void initViews(View view) {
        contentView=view;
        rootView=view.getRootView();
        editText = view.findViewById(R.id.edit_text_id);

        TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText(StringUtil.nullToEmpty(titleText));
        this.editText.setHint(StringUtil.nullToEmpty(hintText));
        // The filter and the counter listener are installed only for a positive limit.
        if (maxLength > 0) {
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
            this.editText.setFilters(filters);
            TextView inputCntTv = view.findViewById(R.id.input_cnt_tv);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                    // Counts the editor's whole current text rather than only the changed part, so
                    // 12 characters with a limit of 50 show "12/50".
                    int length = InitQuestionsAddFragment.this.editText.getText().length();
                    inputCntTv.setText(length + "/" + maxLength);
                }
            });
        }
        view.findViewById(R.id.save_btn).setOnClickListener(this::onSaveClicked);
        view.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
        // 延迟显示键盘
        editText.postDelayed(this::showKeyboard, 200);
    }

    private void onSaveClicked(View v) {
        save();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(editText.getContext(), editText);
    }

    private void save() {
        Log.r(TAG, "save");
        // Trimming makes whitespace-only input count as empty.
        String inputText = editText.getText().toString().trim();
        if (inputText.isEmpty()) {
            ToastUtil2.show(R.string.social_input_cannot_empty);
        } else {
            // The callback is optional, and the dialog is dismissed whether or not one is set.
            if (callback != null) callback.onTextSaved(inputText);
            dismiss();
        }
    }

    public void setTextResources(@StringRes int titleResId, @StringRes int hintResId, int maxLength) {
        // Strings are resolved through the application at call time, so this works before the view
        // exists.
        String titleText = SocialApp.a().getString(titleResId);
        String hintText = SocialApp.a().getString(hintResId);
        setConfig(titleText, hintText, maxLength);
    }
}
