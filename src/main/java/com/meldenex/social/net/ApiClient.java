/*
 * Holds the app's single Retrofit instance and hands out typed API proxies built from it. The
 * OkHttp client and Retrofit are built once, when the class is first loaded, and every getter
 * reads the shared retrofit field. Each named getter creates its proxy on its first call and
 * caches it in a public static field, so later calls return the same object. createService and
 * create skip that cache. Every body passes through the Gson converter, which turns a BaseResponse
 * reply whose code is not zero into a SocialException.
 */
package com.meldenex.social.net;

import androidx.annotation.NonNull;

import app.network.HeaderInterceptor;
import app.network.NetErrorInterceptor;
import app.network.TestUrlInterceptor;
import app.network.TimingInterceptor;
import api.ChatApi;
import app.social.api.ChatGameApi;
import app.social.api.EmojiApi;
import api.FeedApi;
import app.social.api.MbtiApi;
import app.social.api.MomentApi;
import api.PhotoApi;
import api.SocialApi;
import app.social.api.UploadApi;

import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.meldenex.social.util.MainThreadPoster;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    public static final String BASE_URL = "https://api.app.example";

    public static final int CONNECT_TIMEOUT_SECONDS = 60;
    public static final int READ_TIMEOUT_SECONDS = 60;
    public static final int CALL_TIMEOUT_SECONDS = 60;
    /**
     * Built during static initialization. The fields above are compile-time constants, so BASE_URL
     * and the timeouts are already set when createRetrofit reads them. An exception thrown while
     * building here would surface as an ExceptionInInitializerError when the class loads.
     */
    public static final Retrofit retrofit = createRetrofit();
    /**
     * These fields start null and are filled by their getters. They are public and not final, so
     * other code may overwrite them, and a getter then returns whatever is stored.
     */
    public static UploadApi userService;
    public static MbtiApi mbtiService;
    public static MomentApi momentService;
    public static SocialApi socialService;
    public static ChatApi chatService;
    public static FeedApi feedService;
    public static ChatGameApi chatGameService;
    public static EmojiApi emojiService;
    public static PhotoApi photoService;

    @NonNull
    public static OkHttpClient createHttpClient() {
        // Application interceptors run in the order they are added: headers, then the test URL
        // (AppConfig "KEY_TEST_URL" points the app at another server), then timing, then
        // NetErrorInterceptor. The network interceptor added below sees only real network
        // exchanges.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor());

        builder.addInterceptor(new TestUrlInterceptor());
        builder.addInterceptor(new TimingInterceptor());

        // The call timeout bounds the whole call: connecting, writing, reading and any retries. So
        // a request whose connect and read phases each take close to 60 seconds is still cut off
        // at 60 seconds in total. The write timeout reuses the connect value.
        // retryOnConnectionFailure lets OkHttp retry quietly after a failed connection attempt.
        return builder
                .addInterceptor(new NetErrorInterceptor())
                .eventListenerFactory(OkHttpListener.get())
                .addNetworkInterceptor(new OkHttpInterceptor())
                .callTimeout(CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Gson is the only converter, and Gson accepts any type, so every request and response body
     * goes through GsonConverterFactory. The RxJava2 adapter lets API methods return Rx types as
     * well as plain Call. The callback executor applies to enqueued Call callbacks such as
     * ResultCallback.
     */
    @NonNull
    public static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(createHttpClient())
                // Callbacks update views, so they run on the main thread on every platform.
                .callbackExecutor(MainThreadPoster.getMainHandler()::post)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each named getter uses this pattern: create the proxy on the first call, then return the
     * cached one. getPhotoService at the end works the same way.
     */
    public static UploadApi getUserService() {
        if (userService == null) {
            userService = retrofit.create(UploadApi.class);
        }
        return userService;
    }

    public static SocialApi getSocialService() {
        if (socialService == null) {
            socialService = retrofit.create(SocialApi.class);
        }
        return socialService;
    }

    public static FeedApi getFeedService() {
        if (feedService == null) {
            feedService = retrofit.create(FeedApi.class);
        }
        return feedService;
    }

    public static ChatGameApi getChatGameService() {
        if (chatGameService == null) {
            chatGameService = retrofit.create(ChatGameApi.class);
        }
        return chatGameService;
    }

    public static EmojiApi getEmojiService() {
        if (emojiService == null) {
            emojiService = retrofit.create(EmojiApi.class);
        }
        return emojiService;
    }

    public static MbtiApi getMbtiService() {
        if (mbtiService == null) {
            mbtiService = retrofit.create(MbtiApi.class);
        }
        return mbtiService;
    }

    public static MomentApi getMomentService() {
        if (momentService == null) {
            momentService = retrofit.create(MomentApi.class);
        }
        return momentService;
    }

    public static ChatApi getChatService() {
        if (chatService == null) {
            chatService = retrofit.create(ChatApi.class);
        }
        return chatService;
    }

    /**
     * Returns a fresh proxy on every call and never touches the cached fields, so it suits
     * interfaces that have no dedicated getter. create is just another name for it.
     */
    @NonNull
    public static <T> T createService(@NonNull Class<T> service) {
        return retrofit.create(service);
    }

    @NonNull
    public static <T> T create(@NonNull Class<T> service) {
        return createService(service);
    }

    /**
     * getService(), getInstance() and getNearByService() are the names the history, album,
     * comment-message, topic and nearby screens use; all hand out the moment service.
     */
    public static MomentApi getService() {
        return getMomentService();
    }

    public static MomentApi getInstance() {
        return getMomentService();
    }

    public static MomentApi getNearByService() {
        return getMomentService();
    }

    public static PhotoApi getPhotoService() {
        if (photoService == null) {
            photoService = retrofit.create(PhotoApi.class);
        }
        return photoService;
    }

}
