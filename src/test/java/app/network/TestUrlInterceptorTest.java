/*
 * Runs TestUrlInterceptor inside an OkHttp client under Robolectric. A second interceptor answers
 * 200 with an empty body without any network call and records the URL it received, so send returns
 * the URL as rewritten. The tests check that a configured test server replaces scheme, host and
 * port while keeping the path, that the APK download URL is left as is, and that an empty setting
 * changes nothing.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

import app.config.AppConfig;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestUrlInterceptorTest {
    private String sentUrl;
    private OkHttpClient client;

    @Before
    public void setUp() {
        // MMKV is initialised with the test application before each test, ahead of the AppConfig
        // calls.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The last interceptor stands for the network: it records the url that would be called.
        client = new OkHttpClient.Builder()
                .addInterceptor(new TestUrlInterceptor())
                .addInterceptor(chain -> {
                    // Interceptors run in the order they were added, so this one sees the request
                    // after TestUrlInterceptor has rewritten it.
                    sentUrl = chain.request().url().toString();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create("", null)).build();
                })
                .build();
    }

    private String send(String url) throws IOException {
        // The call is synchronous, so sentUrl holds this call's URL when it returns; closing
        // releases the response.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return sentUrl;
    }

    @Test
    public void requestsGoToTheTestServerSetInTheConfigExceptApkDownloads() throws IOException {
        AppConfig.putString("KEY_TEST_URL", "http://localhost:8080");

        assertEquals("http://localhost:8080/user/login", send("https://api.app.example/user/login"));
        assertEquals("https://apk.downloads.example/app.apk", send("https://apk.downloads.example/app.apk"));
    }

    @Test
    public void withoutATestServerRequestsKeepTheirUrl() throws IOException {
        // An empty value counts as no test server.
        AppConfig.putString("KEY_TEST_URL", "");

        assertEquals("https://api.app.example/user/login", send("https://api.app.example/user/login"));
    }
}
