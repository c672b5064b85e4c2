/*
 * Logs how long each request takes to get a response, and offers a helper that breaks text into
 * fixed-width lines.
 */
package app.network;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.meldenex.social.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求时间
 */
public class TimingInterceptor implements Interceptor {
    public static final String TAG = "net";

    /**
     * Example: 'abcdefg' with 3 gives 'abc', newline, 'def', newline, 'g'. The step is
     * charactersPerLine + 1 to skip the newline just inserted. charactersPerLine must be positive
     * for the loop to end.
     */
    public String wrapLines(String content, int charactersPerLine) {
        StringBuilder wrappedContent = new StringBuilder(content);
        for (int i = charactersPerLine; i < wrappedContent.length(); i += charactersPerLine + 1) {
            wrappedContent.insert(i, '\n');
        }
        return wrappedContent.toString();
    }

    public final boolean isUploadRequest(@NonNull Request request) {
        String requestUrl = request.url().toString();
        return requestUrl.contains("/upload");
    }

    public final void prepareUpload(@NonNull Request request) {
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        Request request = chain.request();

        // The time covers everything later in the chain until proceed returns, which happens once
        // response headers arrive; body bytes the caller reads afterwards are not counted.
        Response response = chain.proceed(request);
        @SuppressLint("DefaultLocale") String time = String.valueOf(System.currentTimeMillis() - startTime);
        Log.debug(TAG, "Request to " + request.url() + " took " + time + " ms");
        return response;
    }
}
