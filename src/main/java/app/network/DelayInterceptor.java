/*
 * Holds each request for a fixed time before sending it, but only while a config flag is on.
 */
package app.network;

import androidx.annotation.NonNull;

import com.meldenex.social.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.config.AppConfig;

public class DelayInterceptor implements Interceptor {
    public final long delayMillis; // 延迟的毫秒数

    public DelayInterceptor(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The flag is read on every call, so switching it affects the next request. The sleep
        // blocks the thread running the call; an interrupt ends it early and the request still
        // goes out.
        if (AppConfig.getBoolean("KEY_OPEN_NET_DELAY", false)) {
            try {
                Log.verbose("net", "delay " + delayMillis);
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Log.verbose("net", "wake");
            }
        }
        return chain.proceed(chain.request());
    }
}
