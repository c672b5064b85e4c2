/*
 * Drives the certificate-number route of education verification against a local server. The test
 * starts the server and logs one user in on both the server and the app. It opens the verify list
 * and follows its number button to the entry screen. There it checks when the commit button is
 * enabled, that a short number is refused and that a long one is accepted, reading the result from
 * the user's stored eduVerifiedStatus. It then opens the foreign route and tears it down at once,
 * so that its delayed work runs against a destroyed screen.
 */
package com.meldenex.social.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.meldenex.social.Peer;
import com.meldenex.social.R;
import com.meldenex.social.Screens;
import com.meldenex.social.ui.verify.edu.ChinaVerifyEduNumberActivity;
import com.meldenex.social.ui.verify.edu.EduVerifyActivity;
import com.meldenex.social.ui.verify.edu.ForeignEduVerifyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config.AppConfig;

/** Education verification by certificate number, as the verify list opens it for a real-name verified user. */
@RunWith(RobolectricTestRunner.class)
public class EduVerifyTest {
    private final StandInServer server = new StandInServer();

    @After
    public void stopServer() throws Exception {
        TestUsers.stop(server);
    }

    @Test
    public void certificateNumberCanBeSentOnlyOnceTypedAndAWrongOneIsRefused() throws Exception {
        server.start(0);
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
        Peer me = Peer.logIn(server, "13900000001");
        // The app session is built from the id and the token the server store holds for that user,
        // so the app and the server agree on who is logged in.
        Screens.logIn("{\"userId\":" + me.id + ",\"token\":\"" + server.store.user(me.id).token + "\"}");
        EduVerifyActivity list = Screens.start(new Intent(RuntimeEnvironment.getApplication(), EduVerifyActivity.class));
        Screens.click(list, R.id.china_verify_number_btn);
        ChinaVerifyEduNumberActivity number = Screens.followNext();

        EditText code = number.findViewById(R.id.edu_verify_code_et);
        assertFalse(number.findViewById(R.id.edu_verify_commit_btn).isEnabled());
        // Three spaces count as nothing typed, so the commit button stays disabled.
        code.setText("   ");
        assertFalse(number.findViewById(R.id.edu_verify_commit_btn).isEnabled());

        // Five digits enable the button, but the number is refused with a toast, the screen stays
        // open and the stored status stays 0.
        code.setText("12345");
        assertTrue(number.findViewById(R.id.edu_verify_commit_btn).isEnabled());
        Screens.click(number, R.id.edu_verify_commit_btn);
        Screens.await(() -> "编号格式有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(number.isFinishing());
        assertEquals(0, server.store.user(me.id).eduVerifiedStatus);

        code.setText("123456789012345678");
        // More than a second passes between the two taps on the commit button.
        Thread.sleep(1100);
        Screens.click(number, R.id.edu_verify_commit_btn);
        Screens.await(number::isFinishing);
        assertEquals(1, server.store.user(me.id).eduVerifiedStatus);

        // the foreign route left at once: its keyboard call, 200 ms after opening, finds the fragment gone
        Screens.click(list, R.id.foreign_verify_btn);
        // The foreign screen is built from the intent the click started and is taken straight from
        // setup to destroy. Idling 300 ms afterwards lets its 200 ms keyboard call run, and that
        // call must not fail.
        Robolectric.buildActivity(ForeignEduVerifyActivity.class, Screens.nextStarted()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
