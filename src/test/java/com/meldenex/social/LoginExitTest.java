/*
 * Two Robolectric tests of how the login screen is entered and left. Before each test, the io
 * scheduler is swapped for a trampoline so EventBus subscribers receive events at once, and any
 * stored user is logged out. The first test builds a WeChat auth response, sends it to this app
 * through the WeChat SDK's channel, and follows the activity that receives it. It checks that this
 * activity finishes after posting the intent once on EventBus, and that the intent parses back to
 * the same code. The second test starts logged in, opens the settings through a deep link and logs
 * out, then checks the relaunch clears the task and shows the login screen.
 */
package com.meldenex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.login.LoginActivity;
import com.meldenex.social.ui.setting.SettingActivity;
import com.meldenex.social.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.EventBus;
import app.common.IntentHolder;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import share.ShareHelper;

import static org.robolectric.Shadows.shadowOf;

/** WeChat's answer reaching the login screen, and logout back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginExitTest {

    @Before
    public void setUp() {
        // screens subscribe to EventBus on the io scheduler; subscribe at once, as a running app soon does
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Every test starts with no stored user, whatever an earlier test left.
        CurrentUser.logout();
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so the trampoline does not reach other test classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void wechatAnswerIsHandedOnByWXEntryActivity() throws Exception {
        Screens.start(Screens.launcherIntent());
        LoginActivity login = Screens.followNext();
        // WeChat is not installed here: no WeChat button
        assertEquals(View.GONE, login.findViewById(R.id.wechat_login_btn).getVisibility());

        // Subscribes before the response is sent, so the hand-on cannot be missed.
        TestObserver<IntentHolder> handedOn = EventBus.getInstance().observeOfType(IntentHolder.class).test();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        resp.state = "not-sent-by-this-screen";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Targets this app's own package, as WeChat would when answering.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);

        WXEntryActivity entry = Screens.followNext();
        assertTrue(entry.isFinishing());
        // Exactly one IntentHolder must be posted for one response.
        handedOn.assertValueCount(1);
        SendAuth.Resp[] parsed = new SendAuth.Resp[1];
        // handleIntent returns true when it recognises the intent, and calls onResp with the
        // parsed response.
        assertTrue(ShareHelper.getWxApi().handleIntent(handedOn.values().get(0).intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp r) {
                parsed[0] = (SendAuth.Resp) r;
            }
        }));
        assertEquals("wx-code-1", parsed[0].code);
        // an answer to an auth request this screen never sent logs nobody in
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CurrentUser.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromSettingsBringsTheLoginScreenBack() throws Exception {
        // Stores user 8 directly, skipping the login screens.
        Screens.logIn("{\"userId\":8,\"token\":\"t8\"}");
        // The deep link opens the home screen on its "my" tab, where the settings entry sits.
        Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("social://home?tab=my")));
        MainActivity main = Screens.followNext();
        Screens.click(main, R.id.setting_group);
        SettingActivity settings = Screens.followNext();
        Screens.click(settings, R.id.logout_btn);
        // Confirms the logout in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Screens.await(settings::isFinishing);
        Intent relaunch = Screens.nextStarted();
        // With this flag, the relaunch drops every screen behind it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Screens.start(relaunch);
        LoginActivity login = Screens.followNext();
        assertFalse(CurrentUser.isLoggedIn());
        assertTrue(login.findViewById(R.id.phone_login_btn).isShown());
    }
}
