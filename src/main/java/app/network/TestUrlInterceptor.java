/*
 * Sends requests to a configured test host when one is set, keeping the original path and query.
 */
package app.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.config.AppConfig;

/**
 * 仅供测试接口，替换url
 */
public class TestUrlInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String testUrl = AppConfig.getString("KEY_TEST_URL", null);
        // Rewriting happens only when KEY_TEST_URL is non-empty and differs from the default
        // backend URL; otherwise the request is untouched.
        if (!TextUtils.isEmpty(testUrl) && !TextUtils.equals("https://api.backend.example", testUrl)) {
            // Requests whose URL contains the download host keep their real address.
            if (chain.request().url().toString().contains("apk.downloads.example")) {
                return chain.proceed(chain.request());
            }
            Request request = chain.request();
            // The new URL is testUrl followed by the original encoded path and query. If the result
            // cannot be parsed, the original request is sent.
            HttpUrl newHttpUrl = HttpUrl.parse(testUrl + request.url().encodedPath());
            if (newHttpUrl == null) {
                return chain.proceed(chain.request());
            }
            // Example: a request for /user/info?id=5 goes to testUrl followed by /user/info, with
            // query id=5. The path starts with '/', so it is joined directly after testUrl, and
            // newBuilder keeps the method, headers and body.
            newHttpUrl = newHttpUrl.newBuilder().encodedQuery(request.url().encodedQuery()).build();
            return chain.proceed(request.newBuilder().url(newHttpUrl).build());
        }
        return chain.proceed(chain.request());
    }
}
