/*
 * Runs the onboarding step for entering a nickname. A text watcher copies every edit into
 * initData.nickName, re-evaluates the next button, and shows a tip when the text reaches
 * MAX_LENGTH. showView restores the saved nickname, or falls back once to the legacy user's
 * nickname. Because setText fires the watcher, that prefill also lands in initData.
 */
package com.meldenex.social.ui.init;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.StringUtil;

import app.analytics.EventTracker;
import app.base2.BaseFragment;

public class InitNickNamePresenter extends InitPresenter {
    /**
     * Length at which the tip view becomes visible.
     */
    public static final int MAX_LENGTH = 20;
    public EditText nickNameEditText;
    public View maxLengthTipsView;

    public InitNickNamePresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepConfig) {
        super(fragment, stepConfig);
    }


    @Override
    public int getContainerId() {
        return R.id.init_nick_name_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.NICK_NAME;
    }

    @Override
    public void onNext() {
        super.onNext();
        EventTracker.trackPageWithParam(getHost(), "nickname_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        titleView.setText("起个喜欢的昵称");
        subtitleView.setText("好的昵称可以展示你的特点");
        subtitleView2.setText("");
        backgroundImage.setImageResource(R.drawable.init_bg_nickname);
        nickNameEditText.setText(StringUtil.nullToEmpty(stepViewModel.initData.nickName));
        if (nickNameEditText.getText().length() == 0 &&
                CurrentUser.legacyUser != null) {
            // The legacy nickname is consumed: it is cleared right after being copied, so a later
            // showView with an empty field will not prefill it again.
            nickNameEditText.setText(StringUtil.nullToEmpty(CurrentUser.legacyUser.getNickname()));
            CurrentUser.legacyUser.setNickname("");
        }
        // The keyboard is opened on the field because this step is driven by typing.
        KeyboardUtil.showKeyboard(nickNameEditText.getContext(), nickNameEditText);
        updateNextButton();
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        maxLengthTipsView = containerView.findViewById(R.id.max_length_tips_tv);
        // The EditText sits inside a compound nick_name_et view, under its own et_tv id.
        View view = containerView.findViewById(R.id.nick_name_et);
        nickNameEditText = view.findViewById(R.id.et_tv);
        nickNameEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                stepViewModel.initData.nickName = s.toString();
                updateNextButton();
                // The tip shows only at exactly MAX_LENGTH. With 20 characters it is visible; with
                // 19 it is hidden again.
                maxLengthTipsView.setVisibility(stepViewModel.initData.nickName.length() == MAX_LENGTH ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void updateNextButton() {
        setNextEnabled(stepViewModel.initData.hasNickName());
    }

}
