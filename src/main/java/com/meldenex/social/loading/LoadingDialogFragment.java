/*
 * DialogFragment used as the loading indicator: it inflates a loading layout, sizes its window to
 * wrap content on a transparent background and forwards cancellation to an optional listener. The
 * touch-outside and progress-bar settings are held in fields and applied when the dialog starts or
 * its view is created, so both can be set before show.
 */
package com.meldenex.social.loading;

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
import com.meldenex.social.util.ViewUtil;

public class LoadingDialogFragment extends DialogFragment {
    public DialogInterface.OnCancelListener cancelListener;
    public boolean cancelOnTouchOutside = false;
    /**
     * Read once in onViewCreated; setting it later leaves an existing view unchanged.
     */
    public boolean showProgress = false;

    public void showProgressBar() {
        showProgress = true;
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Applied to a live dialog at once and reapplied in onStart, so setting it before show also
     * works.
     */
    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        if (cancelOnTouchOutside != this.cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            }
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // DialogFragment calls this when the dialog is canceled, by back press or outside touch;
        // dismiss() does not.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = getDialog().getWindow();
            if (window != null) {
                // Copying the current attributes first means only width and height change.
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (showProgress) {
            ViewUtil.setVisibilityAll(View.VISIBLE, view.findViewById(R.id.loadingProgressBar));
        }
    }
}
