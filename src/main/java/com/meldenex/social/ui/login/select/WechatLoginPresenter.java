/*
 * Adds WeChat login to the login-select screen, routed through the shared consent gate. A click
 * posts startWechatAuth into the activity-scoped LoginViewModel, and the consent presenter runs
 * it; it sends an auth request carrying a fresh random state that is kept in pendingState. The
 * SDK's result intents arrive on the EventBus as IntentHolder and are passed to handleIntent,
 * which calls onResp. A successful response whose state matches pendingState sends its code to the
 * server. A response with a token saves the user and leaves for the main or profile screen; an
 * empty token stores a legacy user and opens phone login.
 */
package com.meldenex.social.ui.login.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.common.EventBus;
import app.common.IntentHolder;
import app.common.LoginSuccessEvent;
import app.session.LoginViewModel;
import app.session.PhoneLoginFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.VerifyCodeRequest;
import com.meldenex.social.net.model.response.UserInfoResponse;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.init.InitActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.security.SecureRandom;

import share.ShareHelper;

public class WechatLoginPresenter extends BasePresenter implements IWXAPIEventHandler {


    /**
     * A single static generator is shared by every instance and produces the unpredictable auth
     * state values.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Holds the state sent with the latest request and starts empty; onResp accepts only a
     * response that echoes it back.
     */
    private String pendingState = "";
    private LoginViewModel loginViewModel;

    public WechatLoginPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate() {
        super.onCreate();
        loginViewModel = new ViewModelProvider(fragment.requireActivity()).get(LoginViewModel.class);

        // The subscription is disposed when the fragment reaches DESTROY, and it delivers events
        // on the main thread, so onResp and the navigation it triggers run there.
        EventBus.getInstance().observeOfType(IntentHolder.class)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWxAuthEvent);
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        // When WeChat is not installed, the button keeps the visibility set in its layout and gets
        // no click listener.
        if (ShareHelper.getWxApi().isWXAppInstalled()) {
            View wechatLoginBtn = root.findViewById(R.id.wechat_login_btn);
            wechatLoginBtn.setVisibility(View.VISIBLE);
            ClickUtils.setDebouncedClickListener(wechatLoginBtn, this::onWechatLoginClick);
        }
    }

    private void onWechatLoginClick(View view) {
        requestWechatLogin();
    }

    private void onWxAuthEvent(IntentHolder intentHolder) throws Throwable {
        // handleIntent decodes the SDK's result intent and calls back onReq or onResp on this
        // handler.
        ShareHelper.getWxApi().handleIntent(intentHolder.intent, WechatLoginPresenter.this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.verbose(TAG, "onReq " + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.verbose(TAG, "onResp " + baseResp);
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            Log.verbose(TAG, "errCode:" + resp.errCode + " state:" + resp.state + " code:" + resp.code + " lang:"+ resp.lang + " country:" + resp.country);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    Log.verbose(TAG, "测试-用户拒绝");
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Log.verbose(TAG, "测试-用户取消");
                    break;
                }
                case 0: {
                    // A response whose state differs from the latest sent value is ignored,
                    // including stale responses from earlier requests.
                    if (StringUtil.isEqual(resp.state, pendingState)) {
                        Log.verbose(TAG, "测试-登陆成功");
                        loginWithWechatCode(resp.code);
                    }
                }
                default:
                    break;
            }
        }
    }

    private void loginWithWechatCode(String code) {
        // Cleared before the request so a legacy user from an earlier attempt cannot outlive this
        // login.
        CurrentUser.legacyUser = null; // clear legacy user
        CallWithLoading<UserInfoResponse> result = new CallWithLoading<>(ApiClient.getUserService().wechatLogin(new VerifyCodeRequest(code)), fragment.getChildFragmentManager());
        // The callback is bound to the fragment's lifecycle.
        result.enqueue(fragment.getLifecycle(), new ResultCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(@NonNull UserInfoResponse response) {
                Log.verbose(TAG, "login success");
                // A null or empty token skips saving the user; the data is kept in
                // CurrentUser.legacyUser and phone login opens instead.
                if(TextUtils.isEmpty(response.getData().getToken())){
                    CurrentUser.legacyUser = response.getData();
                    showLoginSelectFragment(response.getData());
                }else{
                    navigateAfterLogin(response.getData());
                }
            }
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "login failed", t);
                NetErrorUtil.showErrorRes(t, R.string.social_login_failed);
            }
        });
    }

    private void navigateAfterLogin(UserInfo userInfo) {
        // The user is saved before the host check, so it is stored even if the activity is gone.
        CurrentUser.saveUser(userInfo);
        BaseActivity activity = getHost();
        if (activity != null) {
            if (userInfo != null && userInfo.isNeedCompleteProfile()) {
                // 需要完善个人信息，跳转到InitActivity
                Intent intent = new Intent(activity, InitActivity.class);
                activity.startActivity(intent);
                // A LoginSuccessEvent is posted only on the profile-completion path.
                EventBus.getInstance().post(new LoginSuccessEvent());
            } else {
                // 不需要完善信息，跳转到主页
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
            // Finishing the login activity keeps the back button from returning to it after login.
            activity.finish();
        }
    }


    private void requestWechatLogin() {
        EventTracker.trackPage(getHost(), "wechat_login_click");
        // The task is not run here; the consent gate runs it at once or after the user agrees.
        loginViewModel.getPendingTasks().setValue(this::startWechatAuth);
    }

    private void startWechatAuth() {
        Log.verbose(TAG, "wechatLogin clicked");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is 32 hex characters followed by "login", 37 characters in all, which
        // Uri.encode leaves unchanged.
        req.state = pendingState = Uri.encode(newAuthState() + "login");
        ShareHelper.getWxApi().sendReq(req);
    }

    private static String newAuthState() {
        // 16 random bytes become 32 lowercase hex characters.
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into its unsigned value: -1 becomes 255,
            // which formats as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void showLoginSelectFragment(UserInfo user) {
        // The fragment is added to the back stack, so the back button returns to the login-select
        // screen.
        fragment.requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new PhoneLoginFragment())
                .addToBackStack("loginSelectWay")
                .commit();
    }

}
