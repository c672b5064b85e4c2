/*
 * Shows the login-choice screen: the fragment contributes a WeChat presenter and a privacy
 * presenter built around itself, and inflates its own layout. A debounced phone button clears
 * CurrentUser.legacyUser and hands openPhoneLoginFragment to the activity-scoped LoginViewModel as
 * a pending task. That task, once run, swaps PhoneLoginFragment into the container. onResume hides
 * the activity's left title button.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.login.select.PrivacyPresenter;
import com.meldenex.social.ui.login.select.WechatLoginPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;

import java.util.Arrays;
import java.util.List;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.session.LoginViewModel;
import app.session.PhoneLoginFragment;

/**
 * 登录选项页
 */
public class LoginSelectWayFragment extends BaseFragment {

    public View titleLeftButton;

    public LoginViewModel loginViewModel;

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        return Arrays.asList(new WechatLoginPresenter(this), new PrivacyPresenter(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.verbose(tag, "onCreate");
        // The provider is keyed to the activity, so every fragment of that activity gets the same
        // LoginViewModel. It is set here, before any click can reach requestPhoneLogin.
        loginViewModel = new ViewModelProvider(requireActivity()).get(LoginViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.verbose(tag, "onCreateView");
        return inflater.inflate(R.layout.login_select_way_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button lives in the activity's layout, not the fragment's, so it is looked up once
        // and then cached. The activity layout must contain title_left_btn, or the next line has
        // nothing to hide.
        if (titleLeftButton == null) {
            titleLeftButton = requireActivity().findViewById(R.id.title_left_btn);
        }
        titleLeftButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.phone_login_btn), this::onPhoneLoginClick);
    }

    private void onPhoneLoginClick(View v) {
        requestPhoneLogin();
    }

    public final void requestPhoneLogin() {
        EventTracker.trackPage(getActivity(), "mobile_login_click");
        // 打开手机登录页之前先清空旧用户模型
        CurrentUser.legacyUser = null;
        // The fragment is not opened here. The method reference is stored as the pending task and
        // runs only when the code reading that value invokes it.
        loginViewModel.getPendingTasks().setValue(this::openPhoneLoginFragment);
    }

    public final void openPhoneLoginFragment() {
        // The back-stack entry named loginSelectWay lets Back pop PhoneLoginFragment and return to
        // this screen.
        requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, new PhoneLoginFragment())
            .addToBackStack("loginSelectWay")
            .commit();
    }

}
