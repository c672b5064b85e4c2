/*
 * Detects whether the soft keyboard is showing. On each global layout pass it compares the content
 * view's height with the bottom of the window's visible frame, and it calls
 * onSoftInputShowStatusChanged only when the result flips. That hook just logs here, and
 * subclasses can override it.
 */
package app.picker2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.meldenex.social.util.Log;

public class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final String TAG = "SoftInputLayoutListener";
    public final View rootView;
    public boolean softInputShown = false;

    public SoftInputLayoutListener(@NonNull Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
    }

    public boolean isSoftInputShown() {
        return softInputShown;
    }

    public void onSoftInputShowStatusChanged(boolean isShow) {
        Log.verbose(TAG, "onSoftInputShowStatusChanged");
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getHeight();
        int keypadHeight = screenHeight - r.bottom;
        // For example, a height of 2000 with a visible bottom of 1400 gives 600, which exceeds 300
        // (15%), so the keyboard counts as shown.
        boolean tmp = (double) keypadHeight > ((double) screenHeight * 0.15);
        if (softInputShown != tmp) {
            softInputShown = tmp;
            onSoftInputShowStatusChanged(softInputShown);
        }
    }
}
