/*
 * Screen for editing the profile description text. onCreate reads the shared profile from
 * ProfileLoadHelper and closes at once if there is none; otherwise initView applies the length
 * limits, hint and score from the profile's bio config. It then loads the trimmed starting text
 * and keeps a counter and the save button in step with edits. Saving checks the minimum trimmed
 * length and sends the text as the bio. On success it stores the returned profile, sets RESULT_OK
 * and closes. Back press asks for confirmation when the trimmed text differs from the start,
 * unless the last save failed and nothing was typed since.
 */
package com.meldenex.social.ui.profile.self;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseActivity;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.TextField;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

/**
 * 编辑好友描述
 */
public class EditDescActivity extends BaseActivity {
    public static final String TAG21 = "ProfileEditDesc";

    /**
     * Null only before onCreate reads it. onCreate finishes before initView when it stays null.
     */
    @Nullable
    public UserProfile profileUserInfo;
    public EditText editText;
    /**
     * Trimmed starting text. Both the save button state and the back-press check compare the
     * trimmed input against it.
     */
    public String originalDesc;
    /**
     * Set after a failed save so the next back press leaves without the dialog. Any edit clears it
     * again.
     */
    public boolean skipExitConfirm;
    /**
     * Defaults used when the profile has no bio config. initView may overwrite both.
     */
    public int minLength = 10;
    public int maxLength = 300;

    private void onSaveClick(View view) {
        saveDesc();
    }

    private void onContentClick(View view) {
        KeyboardUtil.hideKeyboardForView(this, editText);
    }

    private void saveDesc() {
        Log.verbose(TAG21, "save");

        final String text = editText.getText().toString();
        // The check uses trimmed length. For example, "  abc  " with minLength 10 counts 3
        // characters, shows the toast and sends nothing.
        if (text.trim().length() < minLength) {
            Log.verbose(TAG21, "text cnt < " + minLength);
            ToastUtil2.showText(String.format(getString(R.string.social_please_input_at_least), minLength));
            return;
        }

        UserProfileRequest request = new UserProfileRequest();
        request.mBio = text.trim();

        new CallWithLoading<>(ApiClient.getUserService().updateProfile(request), getSupportFragmentManager()).enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {

            @Override
            public void onError(@NonNull Throwable t) {
                Log.verbose(TAG21, "save failed");
                NetErrorUtil.reportError(t, SocialApp.getInstance().getString(R.string.social_save_failed));

                // The screen stays open. A back press right after the failure leaves without
                // asking again.
                skipExitConfirm = true;

            }

            @Override
            public void onSuccess(@NonNull ProfileUserResponse result) {
                Log.verbose(TAG21, "save success");
                setResult(RESULT_OK);
                ProfileLoadHelper.getInstance().setData(result.getData());
                finish();
                ToastUtil2.showRes(R.string.social_save_success);
            }
        });

    }

    /**
     * 提示保存弹框
     */
    private void showExitDialog() {
        // The two actions are finish, which leaves without saving, and saveDesc, which leaves only
        // once the save succeeds.
        DialogUtil.showConfirmDialog(
                this,
                R.string.social_warm_tips,
                R.string.social_save_desc_tips,
                R.string.social_exit,
                R.string.social_exit_and_save,
                this::finish,
                this::saveDesc
        );
    }


    @SuppressLint("SetTextI18n")
    private void initView() {
        // Without a profile no view is bound, and onCreate already closes the screen in that case.
        if (profileUserInfo == null) {
            return;
        }

        //配置的最小长度不能超过maxLen
        final TextField bioConfig = profileUserInfo.mBioConfig;
        if (bioConfig != null) {
            // Clamps minLength to maxLength; for example, min 20 with max 15 gives 15. A max of 0
            // leaves maxLength at its default of 300, and minLength is clamped to that.
            if (profileUserInfo.mBioConfig.mMaxTextLen > 0) {
                maxLength = profileUserInfo.mBioConfig.mMaxTextLen;
            }
            minLength = Math.min(bioConfig.mMinTextLen, maxLength);

            // A positive score shows as "+N". Otherwise the score group is hidden but still keeps
            // its space in the layout.
            if (profileUserInfo.mBioConfig.mScore > 0) {
                ((TextView) findViewById(R.id.edit_score_tv)).setText("+" + profileUserInfo.mBioConfig.mScore);
            } else {
                findViewById(R.id.edit_score_group).setVisibility(View.INVISIBLE);
            }
        }

        editText = findViewById(R.id.edit_text_id);
        if (bioConfig != null) {
            editText.setHint(StringUtil.nullToEmpty(bioConfig.mHint));
        }
        final TextView cntView = findViewById(R.id.input_cnt_tv);
        final View rightButton = findViewById(R.id.title_right_btn);

        // Disabled until the text watcher sees trimmed input that differs from originalDesc.
        rightButton.setEnabled(false);

        //限制数量
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        // Input is capped at maxLength characters, so the counter stops at, for example, 300/300.
        editText.setFilters(filters);

        originalDesc = StringUtil.nullToEmpty(profileUserInfo.mFriendDesc).trim();
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(
                    @NonNull CharSequence s, int start, int before, int count) {

                // Any edit re-arms the exit confirmation after a failed save.
                skipExitConfirm = false;

                // The counter counts untrimmed characters while the button compares trimmed text.
                // Adding a trailing space raises the count but leaves the button disabled.
                int editableCnt = editText.getText().length();
                cntView.setText(editableCnt + "/" + maxLength);

                rightButton.setEnabled(!TextUtils.equals(originalDesc, s.toString().trim()));
            }
        });

        // The watcher is registered first, so this setText runs it and sets the initial counter
        // and button state.
        editText.setText(originalDesc);

        // Places the cursor after the loaded text.
        ViewUtil.setSelectionSafe(editText, originalDesc.length());

        ClickUtils.setDebouncedClickListener(rightButton, this::onSaveClick);
        findViewById(R.id.dest_content_group)
                .setOnClickListener(this::onContentClick);
    }

    @Override
    public void onBackPressed() {

        // The dialog appears only when the trimmed text differs from originalDesc and no save has
        // failed since the last edit.
        if (!skipExitConfirm
                && !TextUtils.equals(editText.getText().toString().trim(), originalDesc)) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /*-----------------------------------lifecycle---------------------------------------*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // The default result, so leaving without a successful save reports RESULT_CANCELED to the
        // caller.
        setResult(RESULT_CANCELED);

        profileUserInfo = ProfileLoadHelper.getInstance().getData();
        if (profileUserInfo == null) {
            Log.e(TAG21, "mProfileUserInfo invalid, finish ");
            finish();
            // The trace is closed on the early exit too, so every begin has a matching end.
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }

        setContentView(R.layout.profile_edit_desc_activity);

        // The window draws under the status bar. The next two lines push the title bar down by the
        // status bar height so it stays visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusHeight, 0, 0);

        initView();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
