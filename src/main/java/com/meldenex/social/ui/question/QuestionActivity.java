/*
 * Shows the interest-question page under its own title bar and wraps each lifecycle callback with
 * page-tracing calls from two analytics SDKs. Each begin call comes before the super call and the
 * matching end call comes after it, so the traced span covers the framework's own work for that
 * callback.
 */
package com.meldenex.social.ui.question;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;

public class QuestionActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return "interest_question_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions_activity);
        // FLAG_LAYOUT_NO_LIMITS lets the window draw behind the status bar, so the title layout is
        // pushed down by the status bar height to keep it from being covered.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getAppContext());
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_questions);
        PageManger.onTracePageEnd(this, "onCreate", true);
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

        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onStop() {
        // onStop and onRestart only mark the launch trace; no page begin and end pair wraps them.
        LaunchManager.onTracePage(this, "page_onStop", true);

        super.onStop();

    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();

    }

}
