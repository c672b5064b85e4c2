/*
 * Loading dialog variant that sets a frameless style with the app's transparent dialog theme when
 * created.
 */
package com.meldenex.social.loading;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.meldenex.social.R;

public class LoadingDialog extends LoadingDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentDialog);
    }
}
