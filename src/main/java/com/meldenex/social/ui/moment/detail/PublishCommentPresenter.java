/*
 * Adapts the moment comment presenter for a standalone publish screen. The send group stays shown,
 * and the keyboard is opened on setup and on resume, then opened again 500 ms later through a
 * posted callback. A showKeyboard request through the base path finishes the host activity. A
 * successful publish clears focus, hides the keyboard, finishes the host and shows a confirmation
 * toast. The base keyboard-for-input and hide-soft-input steps are turned into no-ops.
 */
package com.meldenex.social.ui.moment.detail;

import android.view.View;

import androidx.annotation.NonNull;

import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailCommentPresenter;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.ToastUtil2;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class PublishCommentPresenter extends MomentDetailCommentPresenter {
    public PublishCommentPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void hideInputMethodDelayed() {
        // Opens the soft keyboard on the input field; setRootView schedules it 500 ms after its
        // first keyboard request.
        KeyboardUtil.showKeyboard(inputEditText.getContext(), inputEditText);
    }

    @Override
    public void showKeyboard(BaseActivity activity) {
        super.showKeyboard(activity);
        // The base class handles the request first, then the whole host activity is closed.
        fragment.finishHostActivity();
    }

    @Override
    public void showKeyboardForInput(BaseActivity activity) {
    }

    @Override
    public void hideSoftInput(BaseActivity activity) {
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    public void finishWithResult(CommentData comment) {
        super.finishWithResult(comment);
        // getHost can be null once detached, so the focus clearing is skipped then, but the host
        // is still told to finish.
        if (getHost() != null) {
            KeyboardUtil.clearFocusAndHide(getHost(), inputEditText);
        }
        fragment.finishHostActivity();
        ToastUtil2.show("评论已发布");
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtil.showKeyboard(inputEditText.getContext(), inputEditText);
        PublishCommentPresenter presenter = this;
        // The second request gives the field time to be laid out; the lambda keeps this presenter
        // alive until it runs.
        inputEditText.postDelayed(() -> presenter.hideInputMethod(), 500);
    }

    @Override
    public void hideSendGroup() {
        // Requests to hide the send group are turned into showing it, so it stays visible on this
        // screen.
        showSendGroup();
    }

    public final void hideInputMethod() {
        KeyboardUtil.showKeyboard(inputEditText.getContext(), inputEditText);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        // Runs after the base setup has found the input field that the following calls use.
        showSendGroup();
        KeyboardUtil.showKeyboard(inputEditText.getContext(), inputEditText);
        PublishCommentPresenter presenter = this;
        inputEditText.postDelayed(() -> presenter.hideInputMethodDelayed(), 500);
    }
}
