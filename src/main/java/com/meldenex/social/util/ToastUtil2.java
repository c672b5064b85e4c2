/*
 * Every overload ends in one of two show methods, text only or icon with text. The string-resource
 * forms look up the text on the calling thread first and then pass the same empty check. The named
 * aliases add no behaviour of their own.
 */
package com.meldenex.social.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;

/**
 * Short toasts on the app context, from any thread (they are shown on the main thread). Empty
 * text shows nothing. The icon variants show the icon above the text, centred.
 */
public final class ToastUtil2 {

    public static void show(@Nullable CharSequence text) {
        // Checked before posting, so null or an empty string posts nothing to the main thread.
        if (TextUtils.isEmpty(text)) return;
        MainThreadPoster.runOnMainThread(() ->
                Toast.makeText(SocialApp.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    /**
     * getString runs on the caller's thread before the post; an unknown id throws
     * Resources.NotFoundException there.
     */
    public static void show(@StringRes int textRes) {
        show(SocialApp.getContext().getString(textRes));
    }

    public static void show(@DrawableRes int iconRes, @Nullable CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        MainThreadPoster.runOnMainThread(() -> {
            Context context = SocialApp.getContext();
            // Inflated with a null parent, so the root's XML layout params are not applied; the
            // layout must hold util_toast_icon and util_toast_text.
            View view = LayoutInflater.from(context).inflate(R.layout.util_icon_toast, null);
            ((ImageView) view.findViewById(R.id.util_toast_icon)).setImageResource(iconRes);
            ((TextView) view.findViewById(R.id.util_toast_text)).setText(text);
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Centred with no offset, while the text-only toast keeps the system's default
            // position.
            toast.setGravity(android.view.Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    /**
     * Looks the text up and then reuses the icon path, so an empty resource string also shows
     * nothing.
     */
    public static void show(@DrawableRes int iconRes, @StringRes int textRes) {
        show(iconRes, SocialApp.getContext().getString(textRes));
    }

    /**
     * From here on, each method only forwards its arguments unchanged to one of the show
     * overloads.
     */
    public static void showToast(@Nullable CharSequence text) {
        show(text);
    }

    public static void showToast(@StringRes int textRes) {
        show(textRes);
    }

    public static void showToast(@DrawableRes int iconRes, @Nullable CharSequence text) {
        show(iconRes, text);
    }

    public static void showRes(@StringRes int textRes) {
        show(textRes);
    }

    public static void showToastRes(@StringRes int textRes) {
        show(textRes);
    }

    public static void showTextRes(@StringRes int textRes) {
        show(textRes);
    }

    public static void showMessageRes(@StringRes int textRes) {
        show(textRes);
    }

    public static void showText(@Nullable CharSequence text) {
        show(text);
    }

    public static void showTextToast(@Nullable CharSequence text) {
        show(text);
    }

    public static void showToastText(@Nullable CharSequence text) {
        show(text);
    }

    public static void showMessage(@Nullable CharSequence text) {
        show(text);
    }

    public static void showIconToast(@DrawableRes int iconRes, @Nullable CharSequence text) {
        show(iconRes, text);
    }

    public static void showIconToast(@DrawableRes int iconRes, @StringRes int textRes) {
        show(iconRes, textRes);
    }

    public static void showWithIcon(@DrawableRes int iconRes, @Nullable CharSequence text) {
        show(iconRes, text);
    }

    public static void showWithIcon(@DrawableRes int iconRes, @StringRes int textRes) {
        show(iconRes, textRes);
    }

    public static void showIcon(@DrawableRes int iconRes, @Nullable CharSequence text) {
        show(iconRes, text);
    }

    /**
     * Same as show with an icon; nothing here adds error styling.
     */
    public static void showErrorToast(@DrawableRes int iconRes, @Nullable CharSequence text) {
        show(iconRes, text);
    }
}
