/*
 * Bridges the code input view to the login screen: a completed code is passed to
 * LoginVerifyFragment.loginWithCode, and each input event hands this listener to
 * VerificationCodeHelper.
 */
package app.session;

import com.meldenex.social.widget.VerificationCodeInputView;

import app.picker2.VerificationCodeHelper;

public final class CodeInputListener implements VerificationCodeInputView.OnInputListener {
    public final LoginVerifyFragment fragment;

    public CodeInputListener(LoginVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onComplete(String it) {
        this.fragment.loginWithCode(it);
    }

    @Override
    public void onInput() {
        VerificationCodeHelper.attachListener(this);
    }
}
