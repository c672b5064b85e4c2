/*
 * Each enqueue builds a fresh Retrofit client whose interceptor answers every request with status
 * 200 and the given JSON, so only the body decides between success and error. It waits for the
 * ResultCallback and returns the Throwable passed to onError, or null after onSuccess. The tests
 * check which JSON fields become the SocialException's code and message, and that a 401 code ends
 * the saved login.
 */
package com.meldenex.social.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** A reply the server marks as failed reaches ResultCallback.onError with the server's code and text. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorTest {
    interface Probe {
        @GET("probe")
        Call<BaseResponse> probe();
    }

    private static Throwable enqueue(String json) throws InterruptedException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build()).build();
        Probe probe = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(GsonConverterFactory.createDefault()).build().create(Probe.class);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> error = new AtomicReference<>();
        probe.probe().enqueue(new ResultCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                done.countDown();
            }

            @Override
            public void onError(Throwable t) {
                error.set(t);
                done.countDown();
            }
        });
        // Fails the test after 10 s if neither callback ran, instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return error.get();
    }

    @Test
    public void failedCodeGivesServerMessage() throws Exception {
        SocialException e = (SocialException) enqueue("{\"code\":1050,\"message\":\"验证码错误\"}");
        assertEquals(1050, e.getCode());
        assertEquals("验证码错误", e.getMessage());
        assertTrue(e.isServerToast());
        // "status" counts when "code" is absent, and "error" stands in for an empty message
        e = (SocialException) enqueue("{\"status\":500,\"message\":\"\",\"error\":\"服务器繁忙\"}");
        assertEquals(500, e.getCode());
        assertEquals("服务器繁忙", e.getMessage());
        // A body whose status is 0 and which has no code is not an error, so enqueue returns null.
        assertEquals(null, enqueue("{\"status\":0}"));
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        // MMKV is initialised here because the login saved through CurrentUser must be stored
        // before the 401 reply can clear it.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        CurrentUser.saveUser(new Gson().fromJson("{\"userId\":7,\"token\":\"t\"}", UserInfo.class));
        assertTrue(CurrentUser.isLoggedIn());
        SocialException e = (SocialException) enqueue("{\"code\":401,\"message\":\"登录已过期\"}");
        assertEquals(SocialException.LOGIN_EXPIRED_CODE, e.getCode());
        // The logout has not happened by the time onError returns, so the main looper is idled
        // before the logged-out check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CurrentUser.isLoggedIn());
    }
}
