/*
 * Shows the fixed help page in the standard, non-full-screen web view screen, using its own layout
 * plus a button that opens a chat through IMUtils. The URL comes from getUrl rather than the
 * Intent, so WebViewActivity.onCreate always sets help_activity as content and loads the page.
 * After that parent setup, onCreate replaces the title bar with a string resource and wires the
 * button with a debounced click listener.
 */
package com.meldenex.social.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.config.AppConstants;

import com.meldenex.social.R;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.ClickUtils;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class HelpActivityOld extends WebViewActivity {
    /**
     * Does nothing on a null context. The title extra is passed, but onCreate later replaces the
     * title bar with R.string.social_help.
     */
    public static void startHelpOld(@Nullable Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, HelpActivityOld.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_URL, "https://service.example/api/doc/feq_new.html");
        intent.putExtra(KEY_TITLE, "帮助与客服");
        context.startActivity(intent);
    }

    /**
     * WebViewActivity.onCreate looks up web_view in this layout, and the click listener below
     * needs online_customer_service_btn, so the layout must contain both views.
     */
    @Override
    public int getLayoutId() {
        return R.layout.help_activity;
    }

    /**
     * Returns a constant, so an empty or missing Intent extra never makes the parent finish the
     * activity. The launcher passes the same string anyway.
     */
    @Override
    public String getUrl() {
        return "https://service.example/api/doc/feq_new.html";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(HelpActivityOld.this, "page_onCreate", true);
        PageManger.onTracePageBegin(HelpActivityOld.this, "onCreate", true);
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so this title replaces the one WebViewActivity set from
        // KEY_TITLE.
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_help);
        // The listener goes through ClickUtils' debounced wrapper, and the method reference hands
        // the tapped view to onHelpClick.
        ClickUtils.setDebouncedClickListener(findViewById(R.id.online_customer_service_btn), this::onHelpClick);
        PageManger.onTracePageEnd(HelpActivityOld.this, "onCreate", true);
    }


    /**
     * Opens a chat for AppConstants.APP_ID with the remaining arguments null. This is the same
     * call a page can reach through the client bridge's onlineService.
     */
    private void onHelpClick(View view) {
        IMUtils.chatWithUser(this, AppConstants.APP_ID,null, null, null);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
