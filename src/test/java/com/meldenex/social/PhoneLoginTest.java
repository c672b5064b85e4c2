package com.meldenex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.login.LoginActivity;
import com.meldenex.social.stub.server.StandInServer;
import com.meldenex.social.widget.VerificationCodeInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import app.session.LoginVerifyFragment;
import app.session.PhoneLoginFragment;

/** Phone login from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final StandInServer server = new StandInServer();
    private LoginActivity login;

    @Before
    public void openPhoneLogin() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then reports it.
        server.start(0);
        // Set before any screen starts, so the app's calls go to this server.
        AppConfig.putString("KEY_TEST_URL", server.baseUrl());
        CurrentUser.logout();
        Screens.start(Screens.launcherIntent());
        login = Screens.followNext();
        Screens.click(login, R.id.radio_agreement_wrapper);
        Screens.click(login, R.id.phone_login_btn);
    }

    @After
    public void stopServer() throws Exception {
        // Answers still in flight are settled first, so none reaches the next test after the
        // server is gone.
        Screens.quiet();
        server.stop();
    }

    private Object page() {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void codeFromServerLogsInAndOpensOnboarding() throws Exception {
        EditText number = login.findViewById(R.id.et_tv);
        number.setText("13800138000");
        // The field groups digits 3-4-4 as they are typed.
        assertEquals("138 0013 8000", number.getText().toString());
        Screens.click(login, R.id.btn_send_code);
        // Waits until the server has issued a code for this number.
        String code = Screens.await(() -> server.smsCodeFor("13800138000"));
        VerificationCodeInputView input = Screens.await(() -> login.findViewById(R.id.verification_code_et));

        // The chosen code always differs from the real one: "1111" if the server sent "0000",
        // otherwise "0000".
        input.setText(code.equals("0000") ? "1111" : "0000");
        // A toast reports the refusal; the test stays logged out on the verify page.
        Screens.await(ShadowToast::getTextOfLatestToast);
        assertFalse(CurrentUser.isLoggedIn());
        assertTrue(page() instanceof LoginVerifyFragment);

        input.setText(code);
        Intent next = Screens.nextStarted();
        assertEquals("com.meldenex.social.ui.init.InitActivity", next.getComponent().getClassName());
        assertTrue(CurrentUser.isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyOrWrongNumberIsRefused() throws Exception {
        assertFalse(login.findViewById(R.id.btn_send_code).isEnabled());
        ((EditText) login.findViewById(R.id.et_tv)).setText("23456789012");
        Screens.click(login, R.id.btn_send_code);
        // A number starting with 2 is refused even at eleven digits.
        assertEquals("请输入正确的手机号", Screens.await(ShadowToast::getTextOfLatestToast));
        assertTrue(page() instanceof PhoneLoginFragment);
    }
}
