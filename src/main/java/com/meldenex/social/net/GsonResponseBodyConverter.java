/*
 * Decodes each response body with Gson and checks any reply that extends BaseResponse. A failed
 * reply is thrown as SocialException, which is an IOException, so Retrofit reports it on the error
 * path. Codes 401 and 403 also queue a logout on the main thread first. Other result types pass
 * through unchecked, and timing is logged only for replies that decode and pass the check.
 */
package com.meldenex.social.net;

import androidx.annotation.NonNull;

import com.meldenex.social.SocialApp;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.ToastUtil2;
import app.session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Runs on the main thread through the post below. It logs out the current user, clears the
     * session, then shows the server's message.
     */
    public static void handleAuthError(BaseResponse response) {
        CurrentUser.logout();
        SessionManager.clear();
        ToastUtil2.show(response.getMessage());
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        long start = System.currentTimeMillis();
        JsonReader jsonReader = gson.newJsonReader(new InputStreamReader(value.byteStream(), StandardCharsets.UTF_8));
        // Try-with-resources closes the body both after a normal return and when the
        // SocialException is thrown.
        try (value) {
            T result = adapter.read(jsonReader);
            if (result instanceof BaseResponse) {
                BaseResponse response = (BaseResponse) result;

                if (!response.isSuccess()) {
                    if (response.getCode() == SocialException.LOGIN_EXPIRED_CODE || response.getCode() == SocialException.BANNED_CODE) {
                        // The logout is only queued here, and the exception below is thrown at
                        // once, so the caller's error handling may run before the logout does.
                        MainThreadPoster.getMainHandler().post(() -> {
                            handleAuthError(response);
                        });
                    }

                    throw new SocialException(true, response.getCode(), response.getMessage());
                }
            }
            long end = System.currentTimeMillis();
            Log.verbose("net", "Deserialization took: " + (end - start) + " ms");
            return result;
        }
    }
}
