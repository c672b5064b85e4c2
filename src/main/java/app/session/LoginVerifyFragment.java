/*
 * Second login step: it shows the number held in the shared LoginViewModel, requests an SMS code,
 * runs a 60-second resend countdown and logs in once the code input reports completion.
 * requestCode sends the code and, on success, startCountDown drives the resend button's label and
 * enabled state through the shared countdown and timer fields. loginWithCode picks a plain or
 * binding login request, then opens the profile-setup or main screen and finishes the host
 * activity. onViewCreated must set sendCodeBtn and codeInput before requestCode or onResume use
 * them.
 */
package app.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.MobileRequest;
import com.meldenex.social.net.model.request.SmsLoginRequest;
import com.meldenex.social.net.model.response.UserInfoResponse;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.init.InitActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.widget.VerificationCodeInputView;

import app.base2.BaseFragment;
import app.analytics.EventTracker;
import app.common.EventBus;
import app.common.LoginSuccessEvent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class LoginVerifyFragment extends BaseFragment {
    public static final String TAG = "LoginVerifyFragment";
    public LoginViewModel viewModel;
    /**
     * Number the last code was requested for; onViewCreated compares it with the current number to
     * decide whether a running countdown can be kept.
     */
    public String lastPhone;
    public @Nullable String phone;
    public TextView sendCodeBtn;
    /**
     * Seconds left before a resend is allowed: startCountDown sets it to 60, each tick lowers it
     * by one, and the finish callback sets it to zero.
     */
    public int countdown;
    /**
     * The active countdown timer, or null; timer callbacks compare themselves with this field so
     * that only the current timer updates the counter and the button.
     */
    public @Nullable CountDownTimer timer;
    public VerificationCodeInputView codeInput;
    public View titleLeftBtn;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.verbose(TAG, "onCreate");
        // Scoped to the activity, so this is the same instance PhoneLoginFragment filled with the
        // entered number.
        viewModel = new ViewModelProvider(requireActivity()).get(LoginViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.verbose(TAG, "onCreateView");

        return inflater.inflate(R.layout.login_verify_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick or finish callback runs after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        codeInput.requestInputFocus();

        // The back button lives in the activity layout; it is looked up once, cached, and made
        // visible on every resume.
        if (titleLeftBtn == null) {
            titleLeftBtn = requireActivity().findViewById(R.id.title_left_btn);
        }

        titleLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.verbose(TAG, "onViewCreated");

        phone = viewModel.getPhone().getValue();
        // Anything other than an 11-character number (PhoneLoginFragment strips the spaces first)
        // returns to the previous screen and skips all view setup.
        if (phone == null || phone.length() != 11) {
            requireActivity().onBackPressed();
            return;
        }

        TextView subTitle = view.findViewById(R.id.subtitle_tv);
        subTitle.setText(String.valueOf(phone));

        sendCodeBtn = view.findViewById(R.id.btn_send_code);
        // An empty argument leaves the resend label's placeholder blank; the countdown later fills
        // it with text such as " 42s".
        sendCodeBtn.setText(String.format(getString(R.string.re_send_code), ""));
        ClickUtils.setDebouncedClickListener(sendCodeBtn, this::onSendCodeClick);

        codeInput = view.findViewById(R.id.verification_code_et);
        codeInput.setOnInputListener(new CodeInputListener(this));

        // Keep a running countdown for the same number, otherwise request a new code
        if (!phone.equals(lastPhone) || timer == null || countdown <= 0) {
            // A leftover timer is cancelled before the fresh request, whose success starts a new
            // countdown.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            requestCode();
        } else {
            // Example: coming back with the same number while countdown is 42 shows " 42s" and
            // keeps resend disabled until the running timer finishes.
            sendCodeBtn.setText(String.format(getString(R.string.re_send_code),
                    " " + countdown + "s"));
            sendCodeBtn.setEnabled(false);
        }

        lastPhone = phone;
    }

    private void onSendCodeClick(View view) {
        requestCode();
        EventTracker.trackPageWithParam(getActivity(),
                "get_verification_code", "phone_number", StringUtil.parseLongSafe(phone));
    }

    /**
     * Reports the outcome of a code request, either "success" or a failure's error message,
     * together with the number parsed to a long.
     */
    public final void trackCodeStatus(String codeStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("request_status", codeStatus);
        params.put("phone_number", StringUtil.parseLongSafe(phone));
        EventTracker.trackPageWithParams(getActivity(), "get_verification_code_status", params);
    }


    public final void loginWithCode(String smsCode) {
        KeyboardUtil.hideKeyboard(requireActivity());

        Log.verbose(TAG, "login, 验证码 " + smsCode);
        EventTracker.trackPageWithParam(getActivity(),
                "complete_verification_code", "phone_number", StringUtil.parseLongSafe(phone));

        Call<UserInfoResponse> loginResultCall;
        UserInfo oldUserInfo = CurrentUser.legacyUser;

        // A legacy user with both ids logs in through the binding request
        if (oldUserInfo == null || TextUtils.isEmpty(oldUserInfo.getWechatUnionId())
                || TextUtils.isEmpty(oldUserInfo.getWechatOpenId())) {
            // Plain login when there is no legacy user or either of its two ids is empty.
            loginResultCall = ApiClient.getUserService().login(new SmsLoginRequest(phone, smsCode));
        } else {
            loginResultCall = ApiClient.getUserService().loginAndBind(new SmsLoginRequest(phone, smsCode,
                    oldUserInfo.getWechatUnionId(), oldUserInfo.getWechatOpenId()));
        }

        // Enqueued through CallWithLoading, which is given the child fragment manager and this
        // fragment's lifecycle.
        new CallWithLoading<>(loginResultCall, getChildFragmentManager())
                .enqueue(getLifecycle(), new ResultCallback<UserInfoResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        Log.errorWithCrashLog(TAG, "login failed", t);
                        NetErrorUtil.showErrorRes(t, R.string.social_login_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull UserInfoResponse resp) {
                        Log.verbose(TAG, "login success");
                        // The user is saved before any screen is started.
                        CurrentUser.saveUser(resp.getData());

                        Activity activity = getActivity();
                        // If the fragment is no longer attached, nothing navigates, but the user
                        // has already been saved.
                        if (activity != null) {
                            // A null payload counts as a complete profile and goes to the main
                            // screen; LoginSuccessEvent is posted only on the profile-setup path.
                            if (resp.getData() != null && resp.getData().isNeedCompleteProfile()) {
                                startActivity(new Intent(activity, InitActivity.class));

                                EventBus.getInstance().post(new LoginSuccessEvent());
                            } else {
                                startActivity(new Intent(activity, MainActivity.class));
                            }
                            // The host activity is finished on both paths, so pressing back does
                            // not return to login.
                            activity.finish();
                        }
                    }

                });

    }

    public final void requestCode() {
        Log.verbose(TAG, "requestCode");

        // Disabled before sending so that repeated taps cannot start overlapping requests; only a
        // failure or the end of the countdown enables it again.
        sendCodeBtn.setEnabled(false);

        final Call<BaseResponse> codeCall = ApiClient.getUserService().sendVerifyCode(new MobileRequest(phone));
        bindToStop(codeCall);

        codeCall.enqueue(
                new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        Log.errorWithCrashLog(TAG, "requestCode failed", t);

                        // The failure message, or the fallback "request failed" string, becomes
                        // the tracked status.
                        trackCodeStatus(NetErrorUtil.getErrorMessage(t,
                                getString(R.string.social_verify_code_request_failed)));

                        sendCodeBtn.setEnabled(true);
                        sendCodeBtn.setText(String.format(getString(R.string.re_send_code), ""));

                        // The error toast appears only while the fragment is resumed; the button
                        // is reset either way.
                        if (isResumed()) {
                            NetErrorUtil.showErrorRes(t, R.string.social_verify_code_request_failed);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse response) {
                        Log.verbose(TAG, "requestCode success");

                        sendCodeBtn.setEnabled(false);

                        trackCodeStatus("success");

                        startCountDown();
                    }

                });

    }

    private void startCountDown() {

        // Cancelling keeps only one timer counting; replacing the field also makes any older
        // timer's callbacks ignore themselves.
        if (timer != null) {
            timer.cancel();
        }

        countdown = 60;
        // 60 000 ms at 1 000 ms intervals, matching the counter's 60 seconds.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.verbose(TAG, "CountDownTimer " + this + " onTick " + countdown);

                // Only the timer stored in the field may change the shared counter.
                if (timer == this) {

                    // When the fragment is not visible the label is left alone, but countdown
                    // still drops, so onViewCreated can restore the remaining seconds. Example: a
                    // tick at 60 shows " 60s", then countdown becomes 59.
                    if (countdown > 0 && isVisible()) {
                        sendCodeBtn.setText(String.format(getString(R.string.re_send_code),
                                " " + countdown + "s"));
                        sendCodeBtn.setEnabled(false);
                    }

                    countdown--;
                }
            }

            @Override
            public void onFinish() {
                Log.verbose(TAG, "CountDownTimer " + this + " finish");

                // Restores the plain label, enables resend again, and zeroes countdown so that
                // onViewCreated requests a new code on the next visit.
                if (timer == this && isVisible()) {
                    sendCodeBtn.setText(String.format(getString(R.string.re_send_code), ""));
                    sendCodeBtn.setEnabled(true);

                    countdown = 0;
                }

                timer = null;
            }

        }.start();

        Log.verbose(TAG, "start count down " + timer);
    }

}
