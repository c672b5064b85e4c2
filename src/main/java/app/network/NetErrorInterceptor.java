/*
 * Turns HTTP error statuses and missing bodies into SocialException, and logs every failure of the
 * request before it reaches the caller.
 */
package app.network;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.meldenex.social.net.SocialException;
import com.meldenex.social.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络错误时打印日志
 */
public class NetErrorInterceptor implements Interceptor {
    public static final String TAG = "net";

    @SuppressLint("DefaultLocale")
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The try also covers the checks below, so a SocialException thrown there is logged again
        // in the catch, as is any IOException from proceed.
        try {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // An error response is closed before throwing because the caller never receives it.
            if (!response.isSuccessful()) {
                Log.error(TAG, String.format("network request error. code:%d msg:%s", response.code(), response.message()));
                response.close();
                throw new SocialException(false, response.code(), response.message());
            } else if (response.body() == null) {
                Log.error(TAG, "network request error, Response body is null");
                throw new SocialException(false, response.code(), "Response body is null");
            }
            return response;
        } catch (Throwable e) {
            // The caught exception is logged. The original exception is then
            // rethrown unchanged.
            Log.errorWithCrashLog(TAG, "network request error", e);
            throw e;
        }
    }
}
