/*
 * Starts a StandInServer on a free port for each test and points the app at it through the
 * KEY_TEST_URL config key. Calls then go through ApiClient's user service. enqueue waits for each
 * Retrofit callback while pumping the main looper, and Outcome keeps whichever of body or error
 * arrived. One test chains sending a code, logging in with the code the server holds for the
 * number, and reading the profile of the returned user. The other shows a wrong code reaching
 * onError as a SocialException.
 */
package com.meldenex.social.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.model.request.MobileRequest;
import com.meldenex.social.net.model.request.SmsLoginRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.net.model.response.UserInfoResponse;
import com.meldenex.social.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import retrofit2.Call;

/**
 * The phone login through the app's own ApiClient calls against the stand-in server, which the
 * app reaches through the KEY_TEST_URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginApiTest {

    private static final String PHONE = "13800000007";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        // Port 0 asks for any free port, so the base URL is read from the server only after it has
        // started.
        server.start(0);
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Logging out in teardown keeps the login saved by this test out of later tests that share
        // the user store.
        CurrentUser.logout();
        server.stop();
    }

    @Test
    public void loginWithTheSentCodeThenReadsOwnProfile() throws Exception {
        assertTrue(enqueue(ApiClient.getUserService().sendVerifyCode(new MobileRequest(PHONE))).body.isSuccess());

        Outcome<UserInfoResponse> login = enqueue(ApiClient.getUserService()
                .login(new SmsLoginRequest(PHONE, server.smsCodeFor(PHONE))));
        UserInfo user = login.body.getData();
        assertEquals(PHONE, user.getMobile());
        assertTrue(user.isNeedCompleteProfile());
        CurrentUser.saveUser(user); // what LoginVerifyFragment does with the answer

        Outcome<ProfileUserResponse> profile = enqueue(ApiClient.getUserService()
                .getUserProfile(new UserPageRequest2(user.getUserId())));
        assertEquals(user.getUserId(), profile.body.getData().mId);
    }

    @Test
    public void wrongCodeReachesOnErrorWithTheServerCode() throws Exception {
        enqueue(ApiClient.getUserService().sendVerifyCode(new MobileRequest(PHONE)));
        // Builds a code that always differs from the one sent: add one and wrap to four digits.
        // For example, "9999" gives (9999 + 1) % 10000 = 0, which is formatted as "0000".
        String wrong = String.format("%04d", (Integer.parseInt(server.smsCodeFor(PHONE)) + 1) % 10000);

        Outcome<UserInfoResponse> login = enqueue(ApiClient.getUserService().login(new SmsLoginRequest(PHONE, wrong)));
        assertNull(login.body);
        SocialException e = (SocialException) login.error;
        assertEquals(SocialException.VERIFY_NUMBER_CODE_ERROR, e.getCode());
        assertTrue(e.isServerToast());
        assertNotNull(e.getMessage());
    }

    private static <T> Outcome<T> enqueue(Call<T> call) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        call.enqueue(outcome);
        // Polls rather than blocking in a single await. Each round idles the main looper so any
        // callback posted there runs, and waits 10 ms so callbacks on other threads can land, for
        // at most 20 s.
        long end = System.currentTimeMillis() + 20_000;
        while (outcome.done.getCount() > 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            outcome.done.await(10, TimeUnit.MILLISECONDS);
        }
        // Turns a missing answer into a failed assertion, rather than returning an Outcome with
        // neither field set.
        assertTrue("no answer", outcome.done.getCount() == 0);
        return outcome;
    }

    private static final class Outcome<T> extends ResultCallback<T> {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile because the callback can run on a thread other than the test's.
         */
        volatile T body;
        volatile Throwable error;

        @Override
        public void onSuccess(@NonNull T response) {
            body = response;
            done.countDown();
        }

        @Override
        public void onError(@NonNull Throwable t) {
            error = t;
            done.countDown();
        }
    }
}
