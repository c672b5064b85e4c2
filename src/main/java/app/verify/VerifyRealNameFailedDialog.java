/*
 * Shows a fixed layout in a dialog and passes cancellation on to an optional listener. When
 * started, the dialog window is sized to its content and given a transparent background.
 */
package app.verify;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.meldenex.social.R;

public class VerifyRealNameFailedDialog extends DialogFragment {

    public DialogInterface.OnCancelListener cancelListener;

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional. When it is null, only the DialogFragment's own cancel
        // handling, which runs first through super, takes place.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_real_name_failed_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            @Nullable Window window = getDialog().getWindow();
            if (window != null) {
                // Copying the window's current attributes first keeps its other settings, such as
                // gravity and dim. Only width and height change to wrap content. The transparent
                // background removes the default window frame around the inflated layout.
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }
}
