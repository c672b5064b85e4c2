/*
 * Shows a wrap-content dialog with a transparent background that plays the box-opening animation
 * and fades out when the caller asks it to close. onViewCreated looks up the animated views and
 * posts startOpenAnimation, whose combined AnimatorSet records its start time. dismissWithMinDelay
 * uses that time to keep the animation visible for at least 600 ms before dismissWithFade runs a
 * 120 ms fade, calls the caller's callback and dismisses. The cancelable flag is kept on the
 * fragment and applied to the dialog in onStart, so it can be set before the dialog exists.
 */
package pelnovel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.meldenex.social.R;

/**
 * 开启盲盒弹窗
 */
public class PelnoVelOpenDialog extends DialogFragment {

    public static final int STYLE_DEFAULT = 1;
    public boolean cancelable = true; // 默认可取消
    public DialogInterface.OnCancelListener cancelListener;
    public LottieAnimationView emojiAnim;
    public View animLayout;
    public View bgArrow;
    public View bgBox;
    public View openingTv;
    public View glowView;
    /**
     * Combined opening animation. It contains a rotation that repeats without end, so it never
     * ends by itself and is cancelled on fade-out and when the view is destroyed.
     */
    public AnimatorSet animSet;
    /**
     * Wall-clock time when animSet started, or 0 until then. dismissWithMinDelay treats 0 as not
     * started and closes at once.
     */
    public long startTime;

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Only the touch-outside setting of an existing dialog is updated here. The stored flag is
     * applied to both touch-outside and back-key cancelling the next time onStart runs.
     */
    public void setCancelOnTouchOutside(boolean flag) {
        if (flag != cancelable) {
            cancelable = flag;
            final Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(flag);
            }
        }
    }

    /**
     * If the animation never started or the layout is missing, it fades out straight away instead
     * of waiting.
     */
    public void dismissWithMinDelay(Runnable onEnd) {
        if (startTime > 0 && animLayout != null) {
            // 动画开始后至少展示 600ms 再关闭
            long timeDelta = Math.min(600L, startTime + 600L - System.currentTimeMillis());
            // Example: started 250 ms ago gives min(600, 350) = 350, so the fade is posted 350 ms
            // later on animLayout's queue. Started 700 ms ago gives -100, so it fades immediately.
            if (timeDelta > 0) {
                animLayout.postDelayed(() -> dismissNow(onEnd), timeDelta);
                return;
            }
        }
        dismissWithFade(onEnd);
    }

    public final void dismissNow(Runnable onEnd) {
        dismissWithFade(onEnd);
    }

    /**
     * Stops the opening animation, then fades animLayout from opaque to transparent over 120 ms.
     * onEnd and the dismissal wait until the fade has finished, not until this call.
     */
    public final void dismissWithFade(final Runnable onEnd) {
        if (animSet != null) {
            animSet.cancel();
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(animLayout, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(120);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // onEnd runs even when the fragment is no longer added; only the dismissal is
                // skipped in that case.
                onEnd.run();
                if (isAdded()) {
                    // After the fragment manager has saved its state, a plain dismiss() would
                    // throw, so the state-loss variant is used then.
                    if (getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                        dismiss();
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        fadeOut.start();
    }

    public final void startOpenAnimation() {

        // bgArrow turns a full circle every 11.25 s without end. A null interpolator makes the
        // turn linear, so the speed stays constant across repeats.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(bgArrow, "rotation", 0f, 360f);
        rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnim.setDuration(11250);
        rotationAnim.setInterpolator(null);

        // After 200 ms bgArrow fades in over 120 ms. It also grows from 0 to 1.2 times its size
        // between 200 and 400 ms, then settles back to 1.0 by 600 ms.
        ObjectAnimator alphaAnimX = ObjectAnimator.ofFloat(bgArrow, "alpha", 0, 1);
        alphaAnimX.setStartDelay(200);
        alphaAnimX.setDuration(120);

        ObjectAnimator scaleXUpAnim = ObjectAnimator.ofFloat(bgArrow, "scaleX", 0f, 1.2f);
        ObjectAnimator scaleYUpAnim = ObjectAnimator.ofFloat(bgArrow, "scaleY", 0f, 1.2f);
        AnimatorSet animSetUpAX = new AnimatorSet();
        animSetUpAX.playTogether(scaleXUpAnim, scaleYUpAnim);
        animSetUpAX.setDuration(200);
        animSetUpAX.setStartDelay(200);

        ObjectAnimator scaleXDownAnim = ObjectAnimator.ofFloat(bgArrow, "scaleX", 1.2f, 1f);
        ObjectAnimator scaleYDownAnim = ObjectAnimator.ofFloat(bgArrow, "scaleY", 1.2f, 1f);
        AnimatorSet animSetDownAX = new AnimatorSet();
        animSetDownAX.playTogether(scaleXDownAnim, scaleYDownAnim);
        animSetDownAX.setDuration(200);

        AnimatorSet animSetAz = new AnimatorSet();
        animSetAz.playSequentially(animSetUpAX, animSetDownAX);

        // The box, text and glow fade in together over 120 ms with no delay. The box scales 0 to
        // 1.2 to 1 over 400 ms, so it pops before the arrow appears.
        ObjectAnimator bgBoxAnim = ObjectAnimator.ofFloat(bgBox, "alpha", 0, 1);
        ObjectAnimator openingTvAnim = ObjectAnimator.ofFloat(openingTv, "alpha", 0, 1);
        ObjectAnimator glowViewAnim = ObjectAnimator.ofFloat(glowView, "alpha", 0, 1);
        AnimatorSet fadeInSet = new AnimatorSet();
        fadeInSet.playTogether(bgBoxAnim, openingTvAnim, glowViewAnim);
        fadeInSet.setDuration(120);

        ObjectAnimator az1 = ObjectAnimator.ofFloat(bgBox, "scaleX", 0f, 1.2f);
        ObjectAnimator az2 = ObjectAnimator.ofFloat(bgBox, "scaleY", 0f, 1.2f);
        AnimatorSet animSet1Az = new AnimatorSet();
        animSet1Az.playTogether(az1, az2);
        animSet1Az.setDuration(200);
        ObjectAnimator az3 = ObjectAnimator.ofFloat(bgBox, "scaleX", 1.2f, 1f);
        ObjectAnimator az4 = ObjectAnimator.ofFloat(bgBox, "scaleY", 1.2f, 1f);
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.playTogether(az3, az4);
        animSet2.setDuration(200);
        AnimatorSet animSet3 = new AnimatorSet();
        animSet3.playSequentially(animSet1Az, animSet2);

        // All parts start together; their own start delays and sequencing set the order within
        // that shared start.
        animSet = new AnimatorSet();
        animSet.playTogether(rotationAnim, alphaAnimX, animSetAz, fadeInSet, animSet3);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Read by dismissWithMinDelay to measure how long the animation has been on
                // screen.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animSet.start();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // A cancellation by back key or touch outside, when allowed, is passed to the listener
        // after the fragment's own handling.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blind_box_open_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless rotation so it does not keep running once the views are gone.
        if (animSet != null) {
            animSet.cancel();
        }
        emojiAnim.cancelAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 宽高包裹内容，背景透明
        if (getDialog() != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getDialog().getWindow();
            if (window != null) {
                lp.copyFrom(window.getAttributes());
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            // The dialog may not have existed when setCancelOnTouchOutside was called, so the flag
            // is applied here. The same flag also governs back-key cancelling.
            getDialog().setCanceledOnTouchOutside(cancelable);
            getDialog().setCancelable(cancelable);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        animLayout = view.findViewById(R.id.animLayout);
        bgArrow = view.findViewById(R.id.bgArrow);
        bgBox = view.findViewById(R.id.bgBox);
        openingTv = view.findViewById(R.id.openingTv);
        emojiAnim = view.findViewById(R.id.openEmojiAnim);
        // Posted so the animation starts only after the views are attached and laid out.
        animLayout.post(this::startOpenAnimation);

        ImageView ivLoading = view.findViewById(R.id.ivLoading);
        // The loading image's background must be an AnimationDrawable. It is set to loop and
        // started alongside the opening animation.
        AnimationDrawable drawable = (AnimationDrawable) ivLoading.getBackground();
        drawable.setOneShot(false);
        drawable.start();
    }
}
