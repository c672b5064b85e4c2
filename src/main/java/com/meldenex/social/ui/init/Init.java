/*
 * Drives the education step: the user picks a level from a grid of options and supplies a school
 * name through a separate input screen, and Next is enabled only while options exist and userInfo
 * reports complete education info. Options come from the profile config item whose name matches
 * the education literal, with a built-in list as fallback, and are cached for the presenter's life
 * once non-empty. The school field is not editable in place; tapping it launches TipsActivity, and
 * the returned text is written into the field, whose watcher copies it into userInfo.
 */
package com.meldenex.social.ui.init;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.StepCallback;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.AboutMeItem;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.ui.tips.TipsActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;

import java.util.Arrays;
import java.util.List;

import base.BaseActivity;
import base.PresenterHost;

import watcher.SimpleTextWatcher;

public class Init extends InitPresenter {
    private static final String TAG = "SchoolPresenter";
    private LinearLayout schoolGroup;
    private EditText schoolEt;

    private List<String> schoolOptions;

    private final static List<String> DEFAULT_SCHOOLS =
            Arrays.asList("大专以下", "大专", "本科", "硕士", "博士");

    public Init(@NonNull PresenterHost activity, @NonNull StepCallback callback) {
        super(activity, callback);
    }

    @Override
    public void initView(@NonNull View view) {
        super.initView(view);
        schoolGroup = groupView.findViewById(R.id.school_group);
        schoolEt = groupView.findViewById(R.id.school_tv);
        setupInput();
    }

    @Override
    public int getGroupId() {
        return R.id.init_school_group;
    }

    @NonNull
    @Override
    public EInitStep getStep() {
        return EInitStep.SCHOOL;
    }

    @Override
    public void showView() {
        Log.r(TAG, "showView");
        titleTv.setText(R.string.social_edu_bg);
        subTitleTv.setText(R.string.social_please_input_real_edu_info);

        // Restores a saved school with the cursor at its end; otherwise the field is emptied, and
        // the watcher then sets userInfo.school to an empty string.
        if (viewModel.userInfo.isEduInfoComplete()) {
            schoolEt.setText(viewModel.userInfo.school);
            if (viewModel.userInfo.school != null)
                ViewUtil.moveCursor(schoolEt, viewModel.userInfo.school.length());
        } else {
            schoolEt.setText("");
        }
        loadOptions();
        updateNextState();
    }

    private void updateNextState() {
        // Both conditions are rechecked after every option tap, school edit and showView.
        setNextEnabled(CollectionUtils.isNotEmpty(schoolOptions) && viewModel.userInfo.isEduInfoComplete());
    }

    private void onOptionClicked(@NonNull View view) {
        // Clears every option's selection first so only the tapped one stays selected; the chosen
        // level is taken from the view's own text.
        ViewUtil.clearSelection(schoolGroup);
        view.setSelected(true);
        viewModel.userInfo.education = ((TextView) view).getText().toString();
        Log.r(TAG, "select " + viewModel.userInfo.education);
        updateNextState();
    }

    private void setupInput() {
        // Both flags are cleared so the field never takes focus or opens a keyboard; clicks are
        // the only way to change it.
        schoolEt.setFocusable(false);
        schoolEt.setFocusableInTouchMode(false);

        schoolEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                viewModel.userInfo.school = s.toString();
                updateNextState();
            }
        });

        ClickUtils.setClickListener(schoolEt, this::onSchoolClicked);
    }

    private void onSchoolClicked(View view) {
        Log.e(TAG, "goto TipsActivity");
        BaseActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TipsActivity.class);
        // Resource title and hint are defaults; a matching config item overrides them and adds
        // length limits and the current text as initial data. If several items match, the last
        // one's values are sent, and without a match no initial data is passed.
        intent.putExtra("KEY_TITLE", SocialApp.getInstance().getText(R.string.social_edu_bg));
        intent.putExtra("KEY_HINT", SocialApp.getInstance().getText(R.string.social_input_school_name));
        intent.putExtra("KEY_TYPE", "学校");

        ProfileConfig config =
                viewModel.getProfileConfig().getValue();
        if (config != null && config.mAboutMeItems != null) {
            for (AboutMeItem aboutMeItem : config.mAboutMeItems) {
                if (StringUtil.isEqual(aboutMeItem.mName, "学校")) {
                    intent.putExtra("KEY_MIN_LENGTH", aboutMeItem.mMinTextLen);
                    intent.putExtra("KEY_MAX_LENGTH", aboutMeItem.mMaxTextLen);
                    intent.putExtra("KEY_TITLE", aboutMeItem.mTitle);
                    intent.putExtra("KEY_HINT", aboutMeItem.mHintInner);
                    intent.putExtra("KEY_INIT_DATA", schoolEt.getText().toString().trim());
                }
            }
        }

        activity.startForResult(intent, this::onSchoolResult);
    }

    private void onSchoolResult(int req, int result, @Nullable Intent data) {
        // Cancelled or empty results leave the field as it was; a missing extra becomes an empty
        // string, which still replaces the current text.
        if (result == Activity.RESULT_OK && data != null) {
            String finalMbti = StringUtil.nullToEmpty(data.getStringExtra("RESULT_CONTENT"));
            Log.e(TAG, "input school is " + finalMbti);
            schoolEt.setText(finalMbti);
            ViewUtil.moveCursor(schoolEt, finalMbti.length());
        }
    }

    private void loadOptions() {
        // Once options are cached, later calls return here without rebuilding the grid.
        if (CollectionUtils.isNotEmpty(schoolOptions)) {
            return;
        }

        ProfileConfig config =
                viewModel.getProfileConfig().getValue();
        if (config != null && config.mAboutMeItems != null) {
            for (AboutMeItem aboutMeItem : config.mAboutMeItems) {
                // The first matching item with a non-empty option list wins; items with an empty
                // list are passed over.
                if (StringUtil.isEqual(aboutMeItem.mName, "学历")
                        && CollectionUtils.isNotEmpty(aboutMeItem.mSingleValueOptions)) {
                    schoolOptions = aboutMeItem.mSingleValueOptions;
                    break;
                }
            }
        }

        if (!CollectionUtils.isNotEmpty(schoolOptions)) {
            schoolOptions = DEFAULT_SCHOOLS;
        }

        showOptions(schoolOptions);
    }

    private void bindOption(int position, @NonNull TextView textView) {
        if (position < 0 || position >= schoolOptions.size()) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        String content = schoolOptions.get(position);
        textView.setText(content);
        textView.setOnClickListener(this::onOptionClicked);
        textView.setSelected(StringUtil.isEqual(viewModel.userInfo.education, content));
    }

    private void showOptions(@NonNull List<String> options) {
        // A stored education not among the current options is cleared, so Next cannot be enabled
        // for a level the grid does not show.
        if (!TextUtils.isEmpty(viewModel.userInfo.education) && !options.contains(viewModel.userInfo.education)) {
            viewModel.userInfo.education = "";
        }
        ViewUtil.clearChildren(schoolGroup);
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        int size = options.size();
        // Each inflated row holds three cells; with five options, rows start at 0 and 3, and the
        // sixth cell (index 5) is out of range and made INVISIBLE so the row keeps its spacing.
        for (int i = 0; i < size; ) {
            View container = inflater.inflate(R.layout.init_school_line, schoolGroup, false);
            bindOption(i, container.findViewById(R.id.tv1));
            bindOption(i + 1, container.findViewById(R.id.tv2));
            bindOption(i + 2, container.findViewById(R.id.tv3));
            schoolGroup.addView(container);
            i += 3;
        }
    }

    /**
     * Static entry point to rerun the Next-state check for the given presenter.
     */
    public static void refreshNextState(Init init) {
        init.updateNextState();
    }
}
