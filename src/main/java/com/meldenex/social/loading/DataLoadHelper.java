/*
 * Base for loaders of one cached value T fetched by a Retrofit call returning R. load and its
 * variants run doLoad directly or posted to the main thread; doLoad fills cachedData from
 * loadCache, may answer from it, registers the callback, optionally shows a dialog and starts at
 * most one request shared by all waiting callbacks. handleLoadSuccess or handleLoadFailed notify
 * every registered callback, then resetState clears the dialog, request and list. Most state is
 * guarded by the instance monitor, which LoadHandle also takes to cancel.
 */
package com.meldenex.social.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class DataLoadHelper<T, R extends BaseResponse> {

    /**
     * Non-null while a request is in flight; doLoad only creates a call when this is null, so
     * overlapping loads join it.
     */
    @Nullable
    public Call<R> request;
    @Nullable
    public Dialog loadingDialog;

    @Nullable
    public T cachedData;

    /**
     * Callbacks waiting on the current request; each is notified once, then resetState empties the
     * list.
     */
    public final List<LoadCallback<T>> callbacks = new ArrayList<>();

    public abstract String getLogTag();

    public abstract Call<R> createCall();

    @Nullable
    public abstract T loadCache();


    /**
     * Called only when a fetched value differs by reference from cachedData, after cachedData has
     * been set to it.
     */
    public abstract void saveData(T data);


    /**
     * Returned by load so a caller can withdraw: with a callback, cancel only detaches it and the
     * request keeps running for others; with none, it cancels the whole request. The flag also
     * stops a load still waiting on the main-thread post.
     */
    public static class LoadHandle<T, R extends BaseResponse> {
        public final LoadCallback<T> callback;
        public final DataLoadHelper<T, R> helper;
        private boolean cancelled;

        public LoadHandle(DataLoadHelper<T, R> helper, LoadCallback<T> callback) {
            this.callback = callback;
            this.helper = helper;
        }

        public void cancel() {
            synchronized (helper) {
                cancelled = true;
                if (callback != null) {
                    helper.removeCallback(callback);
                } else {
                    helper.cancelRequest();
                }
            }
        }
    }

    @Nullable
    public T getData() {
        if (cachedData == null) {
            cachedData = loadCache();
        }
        return cachedData;
    }

    public interface LoadCallback<T> {
        void onSuccess(@NonNull T data, boolean isCache);

        void onFailure(@NonNull Throwable e);

        void onCancel();
    }

    /**
     * Detaches the callback at ON_STOP and unregisters itself; the request keeps running.
     */
    public final void bindCancelOnStop(@Nullable Lifecycle lifecycle, @Nullable LoadCallback<T> callback) {
        if (lifecycle == null || callback == null) {
            return;
        }
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onStop() {
                Log.verbose(getLogTag(), "onStop auto cancel");
                removeCallback(callback);
                lifecycle.removeObserver(this);
            }
        });
    }

    public synchronized void removeCallback(@NonNull LoadCallback<T> callback) {
        Log.verbose(getLogTag(), "cancel " + callback);
        callbacks.remove(callback);
    }

    /**
     * Waiting callbacks get onCancel before everything is cleared, so the next load starts a fresh
     * request.
     */
    public final synchronized void cancelRequest() {
        Log.verbose(getLogTag(), "cancelRequest");
        if (request != null) {
            request.cancel();
        }
        for (LoadCallback<T> callback : callbacks) {
            callback.onCancel();
        }
        resetState();
    }

    public final void resetState() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        this.request = null;
        this.callbacks.clear();
    }

    /**
     * Example: useCacheFirst true, forceNetRefresh false, cache present: the callback gets
     * onSuccess(data, true) and no request is made. With forceNetRefresh true it also joins the
     * network load, without a dialog, and later gets a second onSuccess with isCache false.
     */
    public final synchronized void doLoad(@Nullable Context context, boolean useCacheFirst, boolean forceNetRefresh,
                                          @Nullable LoadCallback<T> callback,
                                          @Nullable Lifecycle lifecycle,
                                          boolean cancelable) {
        Log.verbose(getLogTag(), "doLoad");
        boolean hasCache = false;
        if (cachedData == null) {
            cachedData = loadCache();
        }
        if (useCacheFirst) {
            if (cachedData != null && callback != null) {
                Log.verbose(getLogTag(), "has cache data");
                callback.onSuccess(cachedData, true);
                hasCache = true;
                if (!forceNetRefresh) {
                    return;
                }
            }
        }
        // The contains check keeps a callback from being notified twice when it joins an existing
        // request.
        if (callback != null && !callbacks.contains(callback)) {
            this.callbacks.add(callback);
            bindCancelOnStop(lifecycle, callback);
        }
        if (context != null) {
            // No dialog once cached data was delivered, and at most one dialog per request.
            if (!hasCache && loadingDialog == null) {
                loadingDialog = DialogUtil.showLoadingDialog(context);
                loadingDialog.setOnCancelListener(this::onDialogCancel);
                loadingDialog.setCancelable(cancelable);
            }
        }
        if (request == null) {
            Log.verbose(getLogTag(), "new network request");
            final boolean hasCacheData = hasCache;
            request = createCall();
            request.enqueue(new ResultCallback<R>() {
                @Override
                public void onSuccess(@NonNull final R response) {
                    // The payload is cast unchecked to T; a null payload becomes a failure in
                    // handleLoadSuccess.
                    handleLoadSuccess((T) response.getData());
                }

                @Override
                public void onError(@NonNull final Throwable t) {
                    if (hasCacheData) {
                        // cached data was already delivered; callbacks that joined without it get
                        // the cached copy, as in the fallback below
                        handleLoadSuccess(cachedData);
                        return;
                    }
                    // Without useCacheFirst the cache was never shown, so it acts as a fallback:
                    // offline with a cache, callbacks get it with isCache false instead of an
                    // error.
                    if (!useCacheFirst) {
                        if (cachedData != null) {
                            Log.verbose(getLogTag(), "use cache data");
                            handleLoadSuccess(cachedData);
                            return;
                        }
                    }
                    handleLoadFailed(t);
                }
            });
        }
    }

    public synchronized void handleLoadFailed(@NonNull Throwable throwable) {
        Log.verboseWithThrowable(getLogTag(), "handleLoadFailed", throwable);
        for (LoadCallback<T> callback : callbacks) {
            callback.onFailure(throwable);
        }
        resetState();
    }

    /**
     * Reference comparison: the fallback paths pass cachedData back in, so they skip saveData and
     * nothing is rewritten.
     */
    public synchronized void handleLoadSuccess(T data) {
        if (data == null) {
            handleLoadFailed(new IOException("data is null"));
            return;
        }
        Log.verbose(getLogTag(), "handleLoadSuccess");
        if (cachedData != data) {
            cachedData = data;
            saveData(data);
        }
        for (LoadCallback<T> callback : callbacks) {
            callback.onSuccess(cachedData, false);
        }
        resetState();
    }

    public final void onDialogCancel(DialogInterface dialogInterface) {
        cancelRequest();
    }

    public final void doLoadDeferred(Context context, boolean useCacheFirst,
                                     boolean forceNetRefresh,
                                     LoadCallback<T> callback,
                                     Lifecycle lifecycle,
                                     boolean cancelable) {
        doLoad(context, useCacheFirst, forceNetRefresh, callback, lifecycle, cancelable);
    }

    @NonNull
    public final LoadHandle<T, R> load(@Nullable Context context, boolean useCacheFirst,
                                       boolean forceNetRefresh,
                                       @Nullable LoadCallback<T> callback,
                                       @Nullable Lifecycle lifecycle,
                                       boolean cancelable) {
        // With a context, doLoad is posted through MainThreadPoster under the monitor
        // LoadHandle.cancel takes, so an earlier cancel prevents it; without one it runs on the
        // calling thread.
        final LoadHandle<T, R> handle = new LoadHandle<>(this, callback);
        if (context != null) {
            MainThreadPoster.runOnMainThread(() -> {
                synchronized (this) {
                    if (!handle.cancelled) {
                        doLoadDeferred(context, useCacheFirst, forceNetRefresh, callback, lifecycle, cancelable);
                    }
                }
            });
        } else {
            doLoad(null, useCacheFirst, forceNetRefresh, callback, lifecycle, cancelable);
        }
        return handle;
    }

    @NonNull
    public LoadHandle<T, R> loadSilent(boolean useCacheFirst, boolean forceNetRefresh, @NonNull Lifecycle lifecycle, @NonNull LoadCallback<T> callback) {
        Log.verbose(getLogTag(), "loadSilent useCacheFirst:" + useCacheFirst + " forceNetRefresh:" + forceNetRefresh);
        return load(null, useCacheFirst, forceNetRefresh, callback, lifecycle, true);
    }

    @NonNull
    public LoadHandle<T, R> loadWithLoading(@NonNull Context context, boolean useCacheFirst, boolean forceNetRefresh, @Nullable Lifecycle lifecycle, @NonNull LoadCallback<T> callback) {
        Log.verbose(getLogTag(), "loadWithLoading useCacheFirst:" + useCacheFirst + " forceNetRefresh:" + forceNetRefresh);
        return load(context, useCacheFirst, forceNetRefresh, callback, lifecycle, true);
    }

    public LoadHandle<T, R> loadWithLoadingOptions(@NonNull Context context, boolean useCacheFirst, boolean forceNetRefresh, @Nullable Lifecycle lifecycle, @NonNull LoadCallback<T> callback, boolean cancelable) {
        Log.verbose(getLogTag(), "loadWithLoading useCacheFirst:" + useCacheFirst + " forceNetRefresh:" + forceNetRefresh);
        return load(context, useCacheFirst, forceNetRefresh, callback, lifecycle, cancelable);
    }

    /**
     * preload data, ignore the result
     */
    public void preload() {
        Log.verbose(getLogTag(), "preload");
        // Always hits the network, registers no callback and shows no dialog; a result is only
        // kept through saveData.
        load(null, false, true, null, null, true);
    }
}
