/*
 * Lets the user edit a contact's remark name and remark detail and save them to the server. The
 * contact arrives as a ContactItem parcel under "CHAT_INFO". onCreate reads that item, turns a
 * null title or subtitle into an empty string, then builds the two input fields. Each text change
 * compares the trimmed field text with the stored values and enables the title-bar save button
 * only when they differ. That enabled state also serves as the unsaved-changes flag that back
 * handling checks. A successful save writes the trimmed text back into the item, returns it with
 * RESULT_OK and finishes; each lifecycle override wraps its super call in page tracing.
 */
package com.meldenex.social.ui.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import watcher.SimpleTextWatcher;
import chat.ContactItem;

import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.RemarkRequest;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.umeng.pagesdk.PageManger;

public class ChatSetRemarkActivity extends BaseActivity {

    public static final String LOG_TAG = "ChatSetRemarkActivity";

    /**
     * Enforced by an InputFilter.LengthFilter, which drops typed or pasted characters past 20 for
     * the name and 300 for the detail.
     */
    public static final int MARK_NAME_MAX_LENGTH = 20;
    public static final int MARK_DETAIL_MAX_LENGTH = 300;
    public static final String MARK_NAME_MAX_LEN_KEY = "MARK_NAME_MAX_LEN";
    public static final String MARK_DETAIL_MAX_LEN_KEY = "MARK_DETAIL_MAX_LEN";

    public EditText markNameEdit;
    public EditText detailEdit;
    public ContactItem chatInfo;
    public View rightButton;

    @Override
    public String getPageName() {
        return "message_detail_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        final String SEGMENT_NAME = "onCreate";
        // The onCreate trace segment opened here must be closed on both exit paths below, the
        // early finish and the normal end.
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, true);
        PageManger.onTracePageBegin(this,SEGMENT_NAME,true);
        super.onCreate(savedInstanceState);
        setContentView(com.meldenex.social.R.layout.set_remark_activity);
        // FLAG_LAYOUT_NO_LIMITS lets the layout draw under the status bar, so the title layout is
        // pushed down by the status bar height to stay visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int top = ViewUtil.getStatusBarHeightOf(this);
        View titleLayout = findViewById(com.meldenex.social.R.id.title_layout);
        ViewUtil.setMargins(titleLayout, 0 , top, 0, 0);
        ViewUtil.setTitleBar(this, com.meldenex.social.R.drawable.topbar_ico_back, getString(com.meldenex.social.R.string.social_mark));
        final Intent intent = getIntent();
        if (intent != null) {
            chatInfo = intent.getParcelableExtra("CHAT_INFO");
        }

        // Without the parcel there is nothing to edit, and initView would dereference chatInfo, so
        // the screen finishes at once.
        if (chatInfo == null) {
            finish();
            PageManger.onTracePageEnd(this,SEGMENT_NAME,true);
            return;
        }

        // Normalising matters in two places: the detail setup calls subtitle.length(), and
        // refreshSaveState compares these values with field text, which is never null;
        // TextUtils.equals(null, "") is false, so a null title would enable save with no edit.
        chatInfo.title = StringUtil.nullToEmpty(chatInfo.title);
        chatInfo.subtitle = StringUtil.nullToEmpty(chatInfo.subtitle);
        initView();

        PageManger.onTracePageEnd(this,SEGMENT_NAME,true);
    }

    private void initView() {
        rightButton = findViewById(com.meldenex.social.R.id.title_right_btn);
        // Starts disabled because the fields are filled with the stored values; it turns on only
        // after refreshSaveState sees a difference.
        rightButton.setEnabled(false);
        ClickUtils.setDebouncedClickListener(rightButton, (View.OnClickListener) this::onSaveClick);
        initMarkNameEdit();
        initDetailEdit();
    }

    @SuppressLint("SetTextI18n")
    public final void initDetailEdit() {
        detailEdit = findViewById(com.meldenex.social.R.id.et_tv);
        detailEdit.setText(chatInfo.subtitle);
        if (!TextUtils.isEmpty(chatInfo.subtitle)) {
            // 让光标指向字符串的最后端
            ViewUtil.setSelectionSafe(detailEdit,chatInfo.subtitle.length());
        }
        // The filter is installed after setText, so it limits later edits rather than the
        // preloaded subtitle.
        InputFilter[] filters = {new InputFilter.LengthFilter(MARK_DETAIL_MAX_LENGTH)};
        detailEdit.setFilters(filters);
        TextView inputCntTv =  findViewById(com.meldenex.social.R.id.input_cnt_tv);
        // Shows the count against the limit, e.g. a 12-character subtitle gives "12/300".
        inputCntTv.setText(chatInfo.subtitle.length() +  "/" + MARK_DETAIL_MAX_LENGTH);
        detailEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            @SuppressLint("SetTextI18n")
            public void onTextChanged(@NonNull CharSequence charSequence, int i, int i1, int i2) {
                // Counts the untrimmed text, so trailing spaces appear in the counter even though
                // the save-state comparison ignores them.
                int len = detailEdit.getText().length();
                inputCntTv.setText(len +  "/" + MARK_DETAIL_MAX_LENGTH);
                refreshSaveState();
            }
        });
    }

    public final void initMarkNameEdit() {
        markNameEdit = findViewById(com.meldenex.social.R.id.set_mark_et);
        markNameEdit.setText(chatInfo.title);
        if (!TextUtils.isEmpty(chatInfo.title)) {
            // 让光标指向字符串的最后端
            ViewUtil.setSelectionSafe(markNameEdit,chatInfo.title.length());
        }
        InputFilter[] filters = {new InputFilter.LengthFilter(MARK_NAME_MAX_LENGTH)};
        markNameEdit.setFilters(filters);
        markNameEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            @SuppressLint("SetTextI18n")
            public void onTextChanged(@NonNull CharSequence charSequence, int i, int i1, int i2) {
                refreshSaveState();
            }
        });
    }

    public final void onSaveClick(View view) {
        EventTracker.trackPageWithParam(this, "save_remark_click"  , "candidate_user_id", chatInfo.timestamp);
        saveRemark();
    }

    public final void refreshSaveState() {
        // Both sides are compared after trimming the field, e.g. stored title "Amy" with field
        // text "Amy  " counts as unchanged and leaves save disabled.
        boolean clickable = !TextUtils.equals(chatInfo.title, markNameEdit.getText().toString().trim())
                || !TextUtils.equals(chatInfo.subtitle, detailEdit.getText().toString().trim());
        rightButton.setEnabled(clickable);
    }

    private void saveRemark() {
        Log.verbose(LOG_TAG, "save");
        // The contact is identified by chatInfo.timestamp; both texts are trimmed, matching what
        // refreshSaveState compared.
        RemarkRequest request = new RemarkRequest(chatInfo.timestamp,
                markNameEdit.getText().toString().trim(),
                detailEdit.getText().toString().trim());
        final CallWithLoading<BaseResponse> call = new CallWithLoading<>(ApiClient.getUserService().updateRemark(request), getSupportFragmentManager());
        // The callback is tied to the activity lifecycle, so it runs only while this screen's
        // lifecycle allows.
        call.enqueue(getLifecycle(), new ResultCallback<BaseResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                // The screen stays open with the edits intact, so the button remains enabled and
                // the user can retry.
                ToastUtil2.show(R.string.save_failed);
            }

            @Override
            public void onSuccess(@NonNull BaseResponse data) {
                Intent intent = new Intent();
                // The saved values are copied back into chatInfo so the caller receives exactly
                // what the server accepted.
                chatInfo.title = markNameEdit.getText().toString().trim();
                chatInfo.subtitle = detailEdit.getText().toString().trim();
                intent.putExtra("CHAT_INFO", chatInfo);
                //传回结果的调用
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // An enabled save button means the fields differ from the stored values, so leaving asks
        // first.
        if (rightButton.isEnabled()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        // "Exit" discards the edits by finishing. "Exit and save" calls saveRemark, which finishes
        // only if the request succeeds and shows a toast otherwise.
        DialogUtil.showConfirmDialog(this, com.meldenex.social.R.string.social_warm_tips, com.meldenex.social.R.string.social_do_you_need_save_modify
                , com.meldenex.social.R.string.social_exit, com.meldenex.social.R.string.social_exit_and_save,
                (Runnable) () -> finish(),
                (Runnable) () -> saveRemark());
    }

    @Override
    public void onPause() {
        final String SEGMENT_NAME = "onPause";
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onPause();
        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
    }

    @Override
    public void onRestart() {
        // The restart trace is sent before super, as onStop does; onResume instead sends its
        // launch trace with false after its own segment closes.
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        final String SEGMENT_NAME = "onResume";
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onResume();
        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, false);
    }

    @Override
    public void onStart() {
        final String SEGMENT_NAME = "onStart";
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, true);
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onStart();
        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
