/*
 * Builds a DataLoadHelper whose Retrofit call goes through an OkHttp interceptor instead of the
 * network. The interceptor counts each hit, blocks until the release latch opens, and then either
 * throws or returns a fixed JSON body. The helper's loadCache and saveData read and record through
 * the test fields cache and saved. Each callback stores its outcome in a Result and counts down
 * that Result's own latch, so the test can wait on it.
 */
package com.meldenex.social.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.GsonConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** One pending request serves every caller; a failed request falls back to the stored copy. */
@RunWith(RobolectricTestRunner.class)
public class DataLoadHelperTest {
    /**
     * getData returns the parsed data string, which is the value the callbacks receive in the
     * first test.
     */
    static class TextResponse extends BaseResponse {
        String data;

        @Override
        public Object getData() {
            return data;
        }
    }

    interface Probe {
        @GET("text")
        Call<TextResponse> text();
    }

    final AtomicInteger hits = new AtomicInteger();
    /**
     * Holds every intercepted request until it is counted down once, after which it stays open.
     * The second test opens it before loading so its calls run straight through.
     */
    final CountDownLatch release = new CountDownLatch(1);
    final List<String> saved = new CopyOnWriteArrayList<>();
    String cache;
    /**
     * When set, the interceptor throws an IOException after release, which sends the helper down
     * its failure path.
     */
    boolean fail;

    final DataLoadHelper<String, TextResponse> helper = new DataLoadHelper<String, TextResponse>() {
        final Probe probe = new Retrofit.Builder().baseUrl("http://localhost/")
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    hits.incrementAndGet();
                    try {
                        // The wait keeps the first request pending while the second load is
                        // issued. If it times out after 10 s, await returns false and the request
                        // simply goes on.
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    if (fail) {
                        throw new IOException("offline");
                    }
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(
                                    MediaType.get("application/json"), "{\"code\":0,\"data\":\"fresh\"}")).build();
                }).build())
                .addConverterFactory(GsonConverterFactory.createDefault()).build().create(Probe.class);

        @Override
        public String getLogTag() {
            return "test";
        }

        @Override
        public Call<TextResponse> createCall() {
            return probe.text();
        }

        @Override
        public String loadCache() {
            return cache;
        }

        @Override
        public void saveData(String data) {
            saved.add(data);
        }
    };

    static class Result implements DataLoadHelper.LoadCallback<String> {
        final CountDownLatch done = new CountDownLatch(1);
        String data;
        Boolean isCache;
        Throwable error;

        @Override
        public void onSuccess(String data, boolean isCache) {
            this.data = data;
            this.isCache = isCache;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
            done.countDown();
        }

        @Override
        public void onCancel() {
            done.countDown();
        }

        /**
         * Fails the test when no callback arrives within 10 s, instead of letting it hang.
         */
        void await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void secondLoadJoinsPendingRequest() throws Exception {
        Result first = new Result();
        Result second = new Result();
        // Both loads start before release opens, so the first request is still blocked when the
        // second arrives. A single hit and a single saved "fresh" show that one request served
        // both callers.
        helper.load(null, false, true, first, null, true);
        helper.load(null, false, true, second, null, true);
        release.countDown();
        first.await();
        second.await();
        assertEquals(1, hits.get());
        assertEquals("fresh", first.data);
        assertEquals("fresh", second.data);
        assertEquals(List.of("fresh"), saved);
    }

    @Test
    public void failedRequestFallsBackToStoredCopy() throws Exception {
        fail = true;
        cache = "stored";
        release.countDown();
        Result result = new Result();
        helper.load(null, false, true, result, null, true);
        result.await();
        assertEquals("stored", result.data);
        // The stored copy arrives through onSuccess with isCache false, and saveData is not called
        // for it.
        assertFalse(result.isCache);
        assertTrue(saved.isEmpty());

        cache = null;
        // Clearing cachedData as well as the value loadCache returns leaves nothing to fall back
        // on. The same failure must then reach onFailure with the IOException.
        helper.cachedData = null;
        Result none = new Result();
        helper.load(null, false, true, none, null, true);
        none.await();
        assertTrue(none.error instanceof IOException);
    }
}
