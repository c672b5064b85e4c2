/*
 * Adapts a Retrofit Call into an RxJava Observable that runs the call synchronously when
 * subscribed. On success it emits the body once and completes; otherwise it emits an error.
 */
package com.meldenex.social.util;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitRxUtil {
    public static <T> Observable<T> toObservable(@NonNull Call<T> call) {
        return Observable.create(emitter -> {
            try {
                // execute blocks, so the work runs on whatever thread subscribes.
                Response<T> response = call.execute();

                if (!emitter.isDisposed()) {
                    if (response.isSuccessful()) {
                        T result = response.body();

                        emitter.onNext(result);
                        emitter.onComplete();
                    } else {
                        // A non-success response becomes a plain Throwable carrying only the
                        // status message.
                        emitter.onError(new Throwable(response.message()));
                    }
                }
            } catch (IOException e) {
                // An I/O error is delivered only if the subscriber is still attached.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }
}
