/*
 * Subclass of CallWithLoading that forwards the three constructor forms and overrides the dialog
 * factory to return a LoadingDialog, the same type the base class creates.
 */
package com.meldenex.social.loading;

import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import retrofit2.Call;

public class DefaultCallWithLoading<T> extends CallWithLoading<T> {

    public DefaultCallWithLoading(Call<T> call, FragmentManager fragmentManager) {
        super(call, fragmentManager);
    }

    public DefaultCallWithLoading(Call<T> call, FragmentManager fragmentManager, boolean cancelable) {
        super(call, fragmentManager, cancelable);
    }

    public DefaultCallWithLoading(Call<T> call, FragmentManager fragmentManager, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        super(call, fragmentManager, cancelable, onCancelListener);
    }

    /**
     * Invoked from the base constructor, so it must not rely on fields of this class.
     */
    @Override
    public LoadingDialogFragment createDialog() {
        return new LoadingDialog();
    }
}
