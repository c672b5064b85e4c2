/*
 * Shows one image, given by the URL extra and loaded with Glide. A confirm button finishes with
 * RESULT_OK, and a back button leaves the result canceled. A missing or empty URL closes the
 * screen at once. Lifecycle callbacks carry the same LaunchManager and PageManger trace calls.
 */
package com.meldenex.social.ui.moment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.bumptech.glide.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class MomentPreviewActivity extends BaseActivity {

    @Override
    public boolean isFullScreen() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this,"page_onCreate",true);
        PageManger.onTracePageBegin(this,"onCreate",true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_preview);
        // The result is set to canceled first, so any exit other than the OK button, including
        // back or the early finish below, reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        String url = null;
        // Reading extras can throw if the intent's bundle cannot be unparceled. In that case the
        // error is logged and url stays null, which leads to the early finish.
        try {
            url = getIntent().getStringExtra("URL");
        } catch (Exception e) {
            Log.errorWithCrashLog(this.TAG, "input image invalid", e);
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            // The early return skips the end call at the bottom, so the onCreate trace is closed
            // here first.
            PageManger.onTracePageEnd(this,"onCreate",true);
            return;
        }
        ImageView imageView = findViewById(R.id.image_view);
        Glide.with(imageView).load(url).into(imageView);

        ClickUtils.setDebouncedClickListener(
                findViewById(R.id.ok),
                this::onOkClick);

        ClickUtils.setDebouncedClickListener(
                findViewById(R.id.title_left_btn),
                this::onBackClick);
        PageManger.onTracePageEnd(this,"onCreate",true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart",true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this,"page_onStart",true);
        PageManger.onTracePageBegin(this,"onStart",true);
        super.onStart();
        PageManger.onTracePageEnd(this,"onStart",true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this,"onResume",true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume",true);
        LaunchManager.onTracePage(this,"page_onResume",false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this,"onPause",true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause",true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this,"page_onStop",true);
        super.onStop();
    }

    private void onBackClick(View view) {
        // Back goes through onBackPressed without changing the result, so it stays canceled.
        onBackPressed();
    }

    private void onOkClick(View view) {
        finishWithResult();
    }

    public final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }


}
