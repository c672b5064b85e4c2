/*
 * Runs the login screen. onCreate lays out the page, moves the title bar below the status bar and
 * adds a LoginSelectWayFragment to the fragment container as the first screen. Back on that
 * fragment goes to the base activity; on any other fragment it pops the top back-stack entry
 * instead. Each resume checks whether a user is already logged in and, if so, opens MainActivity
 * and finishes. Each lifecycle callback is wrapped in LaunchManager and PageManger trace calls
 * around its super call.
 */
package com.meldenex.social.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.login.LoginSelectWayFragment;

public class LoginActivity  extends BaseActivity {
    public static final String TAG = "LoginActivity";
    public BaseFragment presenter;
    @Override
    public boolean isDoubleBackExitEnabled() {
        return true;
    }

    @Override
    public void finishOnLogout() {

    }

    @Override
    public String getPageName() {
        return "login_page";
    }

    @Override
    public void onBackPressed() {
        // Returns whichever fragment currently fills the container, so the check below follows the
        // screen the user sees.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof LoginSelectWayFragment) {
            super.onBackPressed();
        } else {
            // The first fragment was added without addToBackStack, so this pops only screens
            // pushed later; on an empty back stack it does nothing.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();

    }


    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // Checked on every resume, not only in onCreate, so a login state set while this screen
        // was in the background is acted on when it returns.
        if (CurrentUser.isLoggedIn()) {
            // 已登录则进入主页面
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing takes the login screen out of the task, so back from MainActivity does not
            // return here.
            finish();
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        Log.verbose(TAG, "onCreate");
        setContentView(R.layout.login_activity);
        // 状态栏背景透明，显示页面内容
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // FLAG_LAYOUT_NO_LIMITS lets content draw under the status bar, so the title layout gets a
        // top margin of the status bar height to sit below it.
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        // Uses add with no back-stack entry, so this fragment stays the base screen that
        // onBackPressed recognises.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new LoginSelectWayFragment()).commit();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }
}
