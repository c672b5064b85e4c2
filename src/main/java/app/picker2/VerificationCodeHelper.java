package app.picker2;

import com.meldenex.social.widget.VerificationCodeInputView;

/**
 * Holds only a static method, which accepts any listener, including null.
 */
public final class VerificationCodeHelper {
    // Does nothing with the given listener.
    public static void attachListener(VerificationCodeInputView.OnInputListener listener) {
    }
}
