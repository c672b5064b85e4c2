/*
 * Wraps one Retrofit call so a loading dialog fragment is shown while it runs and the request
 * follows UI lifecycles. enqueue shows the dialog (or waits for a resume if fragment state is
 * already saved), sets requesting and registers a destroy observer on the host lifecycle. The
 * response or failure clears requesting, removes that observer, dismisses the dialog and forwards
 * to the ResultCallback. cancel is the shared teardown, reached from the dialog's cancel listener,
 * the dialog's destroy and the host's destroy; with a null fragment manager there is no dialog at
 * all.
 */
package com.meldenex.social.loading;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallWithLoading<T> {

    public static final String TAG = "NetworkRequestWithLoading";

    @Nullable
    public final FragmentManager fragmentManager;
    public final Call<T> call;
    /**
     * True only between enqueue and a response, failure or cancel; cancel only cancels the call
     * while it is true, and the deferred resume observer only shows the dialog while it is true.
     */
    public boolean requesting;
    public final LoadingDialogFragment loadingDialog;

    public CallWithLoading(Call<T> call, FragmentManager fragmentManager) {
        this(call, fragmentManager, true);
    }

    public CallWithLoading(Call<T> call, FragmentManager fragmentManager, boolean cancelable) {
        this(call, fragmentManager, cancelable, null);
    }

    /**
     * The dialog's destroy observer means that tearing the dialog down by any path cancels the
     * call. Because onResponse and onFailure clear requesting before dismissing, the destroy that
     * follows their own dismiss cancels nothing.
     */
    public CallWithLoading(Call<T> call, FragmentManager fragmentManager, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        this.call = call;
        this.fragmentManager = fragmentManager;
        if (fragmentManager != null) {
            loadingDialog = createDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCancelListener((dialog) -> onDialogCancel(onCancelListener, dialog));
            loadingDialog.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    cancel();
                }
            });
        } else {
            loadingDialog = null;
        }
    }

    /**
     * Can run more than once: an already canceled call is not canceled again, and dismissLoading
     * does nothing once the dialog is no longer added.
     */
    public void cancel() {
        if (requesting) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        requesting = false;
        dismissLoading();
    }

    /**
     * Called from the base constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    public LoadingDialogFragment createDialog() {
        return new LoadingDialog();
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            // dismiss() throws IllegalStateException once the host state is saved; that case is
            // only logged and the dialog stays.
            try {
                if (loadingDialog.isAdded()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalStateException e) {
                Log.verboseWithThrowable(TAG, "dismiss", e);
            }
        }
    }

    @NonNull
    public CallWithLoading<T> enqueue(@Nullable Lifecycle lifecycle, @NonNull final ResultCallback<T> callback) {
        if (fragmentManager != null) {
            if (!fragmentManager.isStateSaved()) {
                if (loadingDialog != null && !loadingDialog.isVisible()) {
                    loadingDialog.show(fragmentManager, "loading" + loadingDialog);
                }
            } else {
                Log.error(TAG, "dialog cannot show after fragment manager onSaveInstanceState");
                if (lifecycle != null && loadingDialog != null) {
                    // show the dialog later, once the host is resumed and the state can change again
                    lifecycle.addObserver(new DefaultLifecycleObserver() {
                        @Override
                        public void onResume(@NonNull LifecycleOwner owner) {
                            if (requesting && !fragmentManager.isStateSaved() && !loadingDialog.isVisible()) {
                                Log.verbose(TAG, "show dialog after resume");
                                loadingDialog.show(fragmentManager, "loading" + loadingDialog);
                            }
                        }
                    });
                }
            }
        }
        // Cancels the call if the host is destroyed first; both result paths remove it, so a
        // finished request leaves no observer behind.
        final DefaultLifecycleObserver destroyObserver = new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                cancel();
            }
        };
        if (lifecycle != null) {
            lifecycle.addObserver(destroyObserver);
        }
        requesting = true;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                requesting = false;
                if (lifecycle != null) {
                    lifecycle.removeObserver(destroyObserver);
                }
                dismissLoading();
                // With saved host state the response is logged and dropped, so the callback never
                // runs after onSaveInstanceState.
                if (fragmentManager != null && fragmentManager.isStateSaved()) {
                    Log.error(TAG, "fragment isStateSaved ");
                } else {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                requesting = false;
                if (lifecycle != null) {
                    lifecycle.removeObserver(destroyObserver);
                }
                dismissLoading();
                // Failures that NetErrorUtil classifies as cancellation are swallowed, so a dialog
                // cancel or lifecycle destroy never reaches onFailure.
                if (!NetErrorUtil.isCanceled(t)) {
                    callback.onFailure(call, t);
                }
            }
        });
        return this;
    }

    /**
     * Only sets a flag that the dialog reads when its view is created, so it must come before
     * enqueue shows the dialog.
     */
    public CallWithLoading<T> showProgress() {
        if (loadingDialog != null) {
            loadingDialog.showProgressBar();
        }
        return this;
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * cancel runs first, so the request is already stopped when the caller's listener is notified.
     */
    public final void onDialogCancel(DialogInterface.OnCancelListener onCancelListener, DialogInterface dialog) {
        cancel();
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
