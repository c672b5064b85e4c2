/*
 * Shows a loading dialog fragment for the life of one RxJava Observable subscription. subscribe
 * shows the dialog unless fragment state is already saved, then subscribes so each item, the error
 * and completion dismiss the dialog before reaching the caller's consumers. Canceling the dialog
 * disposes the subscription, and the dialog's destroy observer calls dispose, so tearing down the
 * dialog also ends the subscription.
 */
package com.meldenex.social.loading;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.meldenex.social.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class ObservableWithLoading<T> {
    public static final String TAG = "ObservableWithLoading";
    public final FragmentManager fragmentManager;
    /**
     * Set by subscribe; null until then.
     */
    public Disposable disposable;
    public final Observable<T> observable;
    @NonNull
    public final LoadingDialogFragment loadingDialog;

    public ObservableWithLoading(Observable<T> observable, FragmentManager fragmentManager, boolean cancelable) {
        this.observable = observable;
        this.fragmentManager = fragmentManager;
        this.loadingDialog = new LoadingDialog();
        this.loadingDialog.setCancelable(cancelable);
        this.loadingDialog.setCancelListener(this::onDialogCancel);
        this.loadingDialog.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                dispose();
            }
        });
    }


    public void dispose() {
        if (this.disposable != null) {
            this.disposable.dispose();
        }
        dismissLoading();
    }

    /**
     * dismissAllowingStateLoss works after the host state is saved; an IllegalStateException is
     * still caught and logged with a crash log.
     */
    public final void dismissLoading() {
        try {
            if (loadingDialog.isAdded()) {
                loadingDialog.dismissAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            Log.errorWithCrashLog(TAG, "dismissLoadingDialog", e);
        }
    }

    public final void onDialogCancel(DialogInterface dialogInterface) {
        this.disposable.dispose();
    }

    /**
     * The first item dismisses the dialog; later items arrive with it already gone.
     */
    public final void onNext(Consumer<T> onNext, T t) throws Throwable {
        dismissLoading();
        onNext.accept(t);
    }

    public final void onError(Consumer<? super Throwable> onError, Throwable e) throws Throwable {
        dismissLoading();
        onError.accept(e);
    }

    @NonNull
    public ObservableWithLoading<T> subscribe(@NonNull @io.reactivex.rxjava3.annotations.NonNull Consumer<T> onNext, @NonNull @io.reactivex.rxjava3.annotations.NonNull Consumer<? super Throwable> onError) {
        if (!fragmentManager.isStateSaved()) {
            loadingDialog.show(fragmentManager, "loading" + loadingDialog);
        } else {
            Log.error(TAG, "dialog cannot show after fragment manager onSaveInstanceState");
        }
        // Completion only dismisses the dialog, since the caller supplies no completion consumer.
        disposable = this.observable.subscribe(
                (t) -> onNext(onNext, t),
                (e) -> onError(onError, e),
                this::dismissLoading);
        return this;
    }
}
