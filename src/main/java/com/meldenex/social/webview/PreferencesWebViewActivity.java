/*
 * Shows the fixed questionnaire page full screen, without a title bar, and keeps the web view out
 * of the swipe layout's handling. getUrl returns a constant, so the parent chain always sets the
 * layout and loads the page. onCreate then adjusts the inflated views. getPageName supplies a
 * fixed page name in place of the inherited one.
 */
package com.meldenex.social.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class PreferencesWebViewActivity extends FullScreenWebViewActivity {

    /**
     * Does nothing on a null context. The URL extra matches getUrl. KEY_HIDE_TITLE is left unset,
     * and the title layout is hidden in onCreate instead.
     */
    public static void startPreferences(@Nullable Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PreferencesWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_URL, "https://service.example/questionnaire/");
        intent.putExtra(KEY_TITLE, "");
        context.startActivity(intent);
    }

    @Override
    public String getUrl() {
        return "https://service.example/questionnaire/";
    }

    /**
     * Returns a fixed name in place of the inherited getPageName result.
     */
    @Override
    public String getPageName() {
        return "preference_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(PreferencesWebViewActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(PreferencesWebViewActivity.this, "onCreate", true);
        super.onCreate(savedInstanceState);
        View webView = findViewById(R.id.web_view);
        getIntent();
        // The swipe layout from swipeHelper may be null. Only when it exists is the web view added
        // to its excluded views, so gestures on the page are kept away from the swipe layout.
        SwipeLayout swipeLayout=swipeHelper.getSwipeLayout();
        if (swipeLayout!=null){
            swipeLayout.addExcludedView(webView);
        }
        // Hidden here after the parent chain has already given it a 44 dp top margin, because
        // startPreferences never sets KEY_HIDE_TITLE.
        findViewById(R.id.title_layout).setVisibility(View.GONE);
        PageManger.onTracePageEnd(PreferencesWebViewActivity.this, "onCreate", true);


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
