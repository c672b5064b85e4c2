/*
 * First login step: the user types a phone number, PhoneNumberFormatter groups it with spaces, and
 * the send button turns on only when the text holds eleven digits. A tap validates the text,
 * stores the number without spaces in the activity-scoped LoginViewModel, and replaces the
 * container with LoginVerifyFragment on the back stack. Typing, clicks and focus changes are
 * reported as tracking events through reportAction, which can drop repeats. A legacy user with
 * both ids sees phone-binding titles instead.
 */
package app.session;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;

import app.base2.BaseFragment;
import app.analytics.EventTracker;

public class PhoneLoginFragment extends BaseFragment {
    public static final String TAG = "PhoneLoginFragment";

    public EditText phoneInput;
    public LoginViewModel viewModel;
    /**
     * Last reported action and number, which reportAction uses to drop repeated events.
     */
    public String lastAction;
    public long lastPhone;
    public View titleLeftBtn;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.verbose(TAG, "onCreate");
        viewModel = new ViewModelProvider(requireActivity()).get(LoginViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.verbose(TAG, "onCreateView");

        return inflater.inflate(R.layout.phone_login_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (titleLeftBtn == null) {
            titleLeftBtn = requireActivity().findViewById(R.id.title_left_btn);
        }

        titleLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.verbose(TAG, "onViewCreated");

        View sendCodeBtn = view.findViewById(R.id.btn_send_code);
        ClickUtils.setDebouncedClickListener(sendCodeBtn, this::onSendCodeClick);

        phoneInput = view.findViewById(R.id.et_tv);
        phoneInput.addTextChangedListener(new PhoneNumberFormatter() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                // Formatting runs first. Its replace fires onTextChanged again, which updates the
                // button, and the nested afterTextChanged reports too, so passing true lets the
                // outer call's identical report be dropped.
                super.afterTextChanged(s);
                reportAction(sendCodeBtn.isEnabled() ? "photo_number_typing_complete"
                        : "photo_number_typing", true);
            }

            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Eleven digits plus the two spaces the formatter inserts; for example "123 4567
                // 8901" is 13 characters.
                sendCodeBtn.setEnabled(s.length() == 11 + 2);
            }
        });
        phoneInput.setOnClickListener(this::onPhoneInputClick);
        phoneInput.setOnFocusChangeListener(this::onFocusChanged);
        // The keyboard is shown 200 ms later through the input's message queue, not right away.
        phoneInput.postDelayed(this::showKeyboard, 200);

        UserInfo userInfo = CurrentUser.legacyUser;
        // Both ids present marks a legacy account, which is shown binding titles;
        // LoginVerifyFragment uses the same test to choose the binding login.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getWechatUnionId())
                && !TextUtils.isEmpty(userInfo.getWechatOpenId())) {
            TextView titleTv = view.findViewById(R.id.title_tv);
            titleTv.setText(R.string.social_to_bind_phone);

            TextView subTv = view.findViewById(R.id.subtitle_tv);
            subTv.setText(R.string.social_to_bind_phone_tips);
        }
    }

    private void onSendCodeClick(View view) {
        String phoneInputValue = phoneInput.getText().toString();
        // The check runs on the formatted text, spaces included; on failure a toast is shown and
        // the screen stays.
        if (!StringUtil.isPhoneInput(phoneInputValue)) {
            ToastUtil2.show("请输入正确的手机号");
        } else {
            reportAction("get_verification_code", false);
            goToVerify();
        }
    }

    private void onPhoneInputClick(View view) {
        reportAction("input_click", false);
    }

    public final void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            reportAction("input_click", false);
        }
    }

    public final void showKeyboard() {
        Context context = phoneInput.getContext();
        KeyboardUtil.showKeyboard(context, phoneInput);
    }

    public final void reportAction(String action, boolean debounceAction) {
        // With debounceAction, the event is dropped only when both the action and the number match
        // the previous report; every call still records them. Example: typing a fourth digit
        // changes the number, so a repeated "photo_number_typing" is still sent.
        long phone = StringUtil.parseLongSafe(getPhone());
        boolean same = false;
        if (debounceAction) {
            same = StringUtil.isEqual(lastAction, action) && lastPhone == phone;
        }
        if (!same) {
            EventTracker.trackPageWithParam(getActivity(), action, "phone_number", phone);
        }
        lastAction = action;
        lastPhone = phone;
    }

    public final void goToVerify() {
        Log.verbose(TAG, "click 发送验证码");

        // Stored without spaces, and LoginVerifyFragment accepts it only at exactly 11 characters.
        viewModel.getPhone().setValue(getPhone());

        // Put on the back stack so that back, including LoginVerifyFragment's rejection of a bad
        // number, returns to this screen.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new LoginVerifyFragment())
                .addToBackStack("phoneLogin")
                .commit();
    }

    public final String getPhone() {
        String input = phoneInput.getText().toString();
        // Removes every whitespace character; for example "123 4567 8901" becomes "12345678901".
        return input.replaceAll("\\s", "");
    }

}
