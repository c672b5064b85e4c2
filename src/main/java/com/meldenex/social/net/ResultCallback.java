/*
 * Splits Retrofit's callback into onSuccess and onError. Both Retrofit methods are final, so
 * subclasses see only those two.
 */
package com.meldenex.social.net;

import androidx.annotation.NonNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultCallback<T> implements Callback<T> {

    public abstract void onSuccess(@NonNull T response);

    public abstract void onError(@NonNull Throwable t);

    @Override
    public final void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        onError(t);
    }

    @Override
    public final void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        // Retrofit leaves the body null for non-2xx replies, so HTTP errors also arrive in onError
        // as this IOException, and the error body is not read.
        if (response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(new IOException("request body is null"));
        }
    }
}
