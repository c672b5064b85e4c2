/*
 * Lets the user edit the bio text on their own profile and send it to the server. onCreate reads
 * the cached user from ProfileLoader and finishes at once if there is none; otherwise initView
 * seeds the editor with the trimmed current bio, applies the length limits from the bio config,
 * and keeps a count label and the save button in step with each edit. save trims the text, rejects
 * it below the minimum length, and sends an update request behind a loading wrapper; on success it
 * caches the returned user, sets RESULT_OK and finishes. Back press offers to save unsaved
 * changes, except right after a failed save with no edits since.
 */
package com.meldenex.social.ui.self;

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

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoader;
import com.meldenex.social.model.BioConfig;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.ApiCallback;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.UserService;
import com.meldenex.social.net.model.request.ProfileUpdateRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import base.BaseActivity;
import watcher.SimpleTextWatcher;

public class EditDescActivity extends BaseActivity {
    public static final String TAG = "ProfileEditDesc";
    public EditText mEditText;
    public String mOriginalDesc;
    /**
     * Set when a save request fails and cleared by any text change; while it is set, onBackPressed
     * leaves without the exit dialog.
     */
    public boolean mSaveFailed;
    /**
     * Filled in onCreate, which finishes before initView when it is null, so initView dereferences
     * it without a check.
     */
    @Nullable
    public UserInfo mProfileInfo;
    /**
     * 最小输入文字数
     */
    public int mMinTextCnt = 10;
    /**
     * 最大输入文字数
     */
    public int mMaxTextCnt = 300;

    /**
     * Validation and the request both use the trimmed text, so surrounding spaces count toward
     * neither; e.g. with a minimum of 10, "  abc  " is 3 characters and only shows a toast.
     */
    private void save() {
        Log.d(TAG, "save");
        String text = mEditText.getText().toString();
        text = text.trim();
        if (text.length() < mMinTextCnt) {
            Log.d(TAG, "text cnt < " + mMinTextCnt);
            String tips = String.format(getString(R.string.social_please_input_at_least), mMinTextCnt);
            ToastUtil2.show(tips);
            return;
        }
        ProfileUpdateRequest request = new ProfileUpdateRequest();
        request.mBio = text;
        new CallWithLoading<>(ApiClient.create(UserService.class).updateProfile(request), getSupportFragmentManager())
                .enqueue(getLifecycle(), new ApiCallback<ProfileUserResponse>() {
                    @Override
                    public void onSuccess(@NonNull ProfileUserResponse response) {
                        Log.d(TAG, "save success");
                        // onCreate preset RESULT_CANCELED, so this success path is the only one
                        // that reports RESULT_OK to the caller.
                        setResult(RESULT_OK);

                        // Caching the user returned by the server keeps later readers of
                        // ProfileLoader in step with the saved bio.
                        ProfileLoader.getInstance().setUserInfo(response.getData());
                        finish();
                        ToastUtil2.show(R.string.socail_save_success);
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        Log.d(TAG, "save failed");
                        NetErrorUtil.handleError(t, SocialApp.getInstance().getString(R.string.social_save_failed));
                        // 设置保存失败标志，返回时不再弹出退出提示
                        mSaveFailed = true;
                    }
                });
    }

    /**
     * The dialog offers leaving without saving or saving; the save choice runs the same
     * validation, so a too-short bio only shows the toast and the page stays open.
     */
    private void showExitDialog() {
        DialogUtil.showConfirmDialog(this, R.string.social_warm_tips,
                R.string.social_save_desc_tips,
                R.string.social_exit, R.string.social_exit_and_save,
                this::finish,
                this::save);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        BioConfig bioConfig = mProfileInfo.mBioConfig;
        if (bioConfig != null) {
            // The minimum is capped by the effective maximum, the configured max when positive and
            // otherwise the default 300; e.g. min 20 with max 0 gives 20 and 300, and min 500 with
            // max 200 gives 200 and 200.
            mMinTextCnt = Math.min(bioConfig.mMinTextLen,
                    bioConfig.mMaxTextLen > 0 ? bioConfig.mMaxTextLen : mMaxTextCnt);
            if (bioConfig.mMaxTextLen > 0) {
                mMaxTextCnt = bioConfig.mMaxTextLen;
            }
            if (bioConfig.mScore > 0) {
                TextView scoreTx = findViewById(R.id.edit_score_tv);
                scoreTx.setText("+" + mProfileInfo.mBioConfig.mScore);
            } else {
                // INVISIBLE rather than GONE keeps the group's space in the layout.
                findViewById(R.id.edit_score_group).setVisibility(View.INVISIBLE);
            }
        }

        // 输入框
        mEditText = findViewById(R.id.edit_text_id);
        if (bioConfig != null) {
            mEditText.setHint(StringUtil.nullToEmpty(bioConfig.mHint));
        }
        // The original is stored trimmed, matching how edits are compared, so whitespace-only
        // differences never enable saving.
        mOriginalDesc = StringUtil.nullToEmpty(mProfileInfo.mFriendDesc).trim();
        mEditText.setText(mOriginalDesc);
        // Puts the cursor at the end of the existing text.
        ViewUtil.setSelection(mEditText, mOriginalDesc.length());

        // 计数
        TextView countTv = findViewById(R.id.input_cnt_tv);
        countTv.setText(mEditText.getText().length() + "/" + mMaxTextCnt);

        // 保存按钮
        View saveBtn = findViewById(R.id.title_right_btn);
        // Stays disabled until the trimmed text differs from the original; the text watcher below
        // updates it on every edit.
        saveBtn.setEnabled(false);
        ClickUtils.setClickListener(saveBtn, this::onSaveClicked);

        // 最大输入数限制
        InputFilter[] filters = {new InputFilter.LengthFilter(mMaxTextCnt)};
        mEditText.setFilters(filters);
        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                // 保存失败后重新编辑清除标志
                mSaveFailed = false;
                // 更新计数
                int cnt = mEditText.getText().length();
                countTv.setText(cnt + "/" + mMaxTextCnt);
                // 内容与原文不同时才可保存
                saveBtn.setEnabled(!TextUtils.equals(mOriginalDesc, s.toString().trim()));
            }
        });
    }

    public final void onSaveClicked(View view) {
        save();
    }

    @Override
    public void onBackPressed() {
        // Compares the trimmed text with the trimmed original; unchanged text, or a failed save
        // with no edit since, takes the default back behaviour.
        if (!mSaveFailed && !TextUtils.equals(mEditText.getText().toString().trim(), mOriginalDesc)) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // Every exit other than a successful save reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        mProfileInfo = ProfileLoader.getInstance().getUserInfo();
        if (mProfileInfo == null) {
            Log.e(TAG, "mProfileUserInfo invalid, finish ");
            // Without a cached user there is nothing to edit; returning here skips setContentView
            // and initView, which would dereference mProfileInfo.
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        setContentView(R.layout.profile_edit_desc_activity);
        // The window draws under the status bar, so the title layout is padded by the status bar
        // height to keep its content below it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeight(SocialApp.getInstance());
        View titleLayout = findViewById(R.id.title_layout);
        ViewUtil.setPadding(titleLayout, 0, statusBarHeight, 0, 0);
        initView();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }


    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

}
