/*
 * Hosts a web page in a WebView. Launchers put the URL and title into the Intent, and onCreate
 * reads them through getUrl, configures the view and loads the page with request headers, or
 * finishes when there is no URL. Subclasses change the page and screen by overriding getUrl and
 * getLayoutId. Link clicks pass through a WebViewClient that keeps same-host and non-http links in
 * the view and hands the rest to other apps. Long-pressing an image opens a dialog whose save
 * option stores the image off the main thread. Page scripts reach the app through an object
 * registered as client.
 */
package com.meldenex.social.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.base2.BaseActivity;
import app.config.AppConstants;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.StringUtil;
import com.efs.sdk.h5pagesdk.H5Manager;
import com.efs.sdk.launch.LaunchManager;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.umeng.pagesdk.PageManger;

import app.network.HeaderInterceptor;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys shared with subclasses and their launchers. Only FullScreenWebViewActivity
     * reads KEY_HIDE_TITLE.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_HIDE_TITLE = "HIDE_TITLE";

    /**
     * Success callback of saveImage. It runs on the main thread and shows the success or failure
     * toast according to the result.
     */
    public static void showSaveResult(Boolean success) throws Throwable {
        ToastUtil2.showToast(success ? R.string.social_image_save_local_success : R.string.social_image_save_local_failed);
    }

    public static void showSaveError(Throwable error) throws Throwable {
        ToastUtil2.showToast(R.string.social_image_save_local_failed);
    }

    public static void startWithTitle(@Nullable Context context, @Nullable String title, @NonNull String url) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.webview_activity;
    }

    /**
     * Returns null when there is no Intent or no KEY_URL extra, and onCreate then finishes.
     * Subclasses return constants here, which also changes the host that isPageHost compares
     * against.
     */
    public String getUrl() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra(KEY_URL) : null;
    }

    /**
     * Loads the image and writes it to the gallery on the calling thread. It is called from
     * saveImage on the io scheduler.
     */
    public final Boolean saveImageToAlbum(String imageUrl) throws Exception {
        Bitmap bitmap = BitmapUtil.loadBitmapSync(this, imageUrl);

        return BitmapUtil.saveBitmapToGallery(SocialApp.getInstance(), bitmap, "", "");
    }

    /**
     * Returning true consumes the long press. Pressing an image link yields SRC_IMAGE_ANCHOR_TYPE,
     * so a non-empty URL opens the dialog. True is still returned when that URL is empty. Text and
     * other hit types return false and keep the default handling.
     */
    public final boolean onImageLongClick(WebView webView, View view) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            int resultType = result.getType();
            if (resultType == WebView.HitTestResult.IMAGE_TYPE || resultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String imageUrl = result.getExtra();
                if (!TextUtils.isEmpty(imageUrl)) {
                    showImageDialog(imageUrl);
                }
                return true;
            }
        }
        return false;
    }

    public final void onSaveImageClicked(String imageUrl, DialogInterface dialog, int which) {
        saveImage(imageUrl);
    }

    /**
     * The work runs on Schedulers.io and results are delivered on the main thread.
     * bindUntilEvent(DESTROY) ends the stream once the activity is destroyed, so no toast follows.
     * ObservableWithLoading wraps the stream together with the fragment manager.
     */
    public final void saveImage(String imageUrl) {
        new ObservableWithLoading<>(Observable.fromCallable(() -> saveImageToAlbum(imageUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY)), getSupportFragmentManager(), true)
                .subscribe(WebViewActivity::showSaveResult,
                        WebViewActivity::showSaveError
                );
    }

    public final void setupWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil2.showText("未安装微信，请先安装微信");
                    }
                } else if (isPageHost(url) || !url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                // Always returns true, so the WebView never follows a link on its own, and each
                // branch above decides where the link goes.
                return true;
            }
        });
    }

    /**
     * The link must have a host. equalsIgnoreCase returns false when the page has no host.
     */
    private boolean isPageHost(String url) {
        String host = Uri.parse(url).getHost();
        String pageHost = Uri.parse(StringUtil.nullToEmpty(getUrl())).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    public final void setupLongClickListener(WebView webView) {
        webView.setOnLongClickListener(view -> onImageLongClick(webView, view));
    }

    public final void showImageDialog(String imageUrl) {
        // There is a single option, so which is always 0.
        String[] options = new String[]{"保存图片到相册"};

        new AlertDialog.Builder(this)
                .setTitle("图片操作")
                .setItems(options, (dialog, which) -> onSaveImageClicked(imageUrl, dialog, which))
                .show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(WebViewActivity.this, "page_onCreate", true);
        PageManger.onTracePageBegin(WebViewActivity.this, "onCreate", true);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            // The layout is set only on this branch, so subclasses must not look up views when the
            // URL is empty.
            setContentView(getLayoutId());
            ViewUtil.setTitleBar(WebViewActivity.this, R.drawable.topbar_ico_back, StringUtil.nullToEmpty(intent.getStringExtra(KEY_TITLE)));

            WebView webView = findViewById(R.id.web_view);
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for pages to use the client bridge registered below.
            webSettings.setJavaScriptEnabled(true);

            // enable DOM storage
            webSettings.setDomStorageEnabled(true);

            // support zoom
            webSettings.setLoadWithOverviewMode(true);
            // The page is laid out at its viewport width and zoomed out to fit. Pinch zoom works,
            // but the on-screen zoom buttons are hidden.
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSupportZoom(true);
            // set character encoding
            webSettings.setDefaultTextEncodingName("utf-8");
            // Each load skips the cache and fetches from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Scripts call these as client.finishPage(), client.getToken(), client.onlineService()
            // and client.openScheme(url). Only methods marked @JavascriptInterface are exposed.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void finishPage() {
                    finish();
                }

                @JavascriptInterface
                public String getToken() {
                    return CurrentUser.getToken();
                }

                @JavascriptInterface
                public void onlineService() {
                    IMUtils.chatWithUser(WebViewActivity.this, AppConstants.APP_ID, null, null, null);
                }

                @JavascriptInterface
                public void openScheme(String url) {
                    ActivityUtil.openScheme(WebViewActivity.this, url, null);
                }
            }, "client");

            // Installed before loadUrl, so link clicks on the loaded page are routed by the client
            // above.
            setupWebViewClient(webView);
            setupLongClickListener(webView);

            // apm 1.8.0's form of enableJavaScriptBridge: it bridges only once the H5 SDK is set up.
            if (H5Manager.getH5ConfigMananger() != null) H5Manager.setWebView(webView);

            // Headers passed to loadUrl apply only to this initial request. The Authorization key
            // is written into the map after buildHeaders fills it.
            Map<String, String> headers = HeaderInterceptor.buildHeaders(true);
            headers.put("Authorization", "");
            webView.loadUrl(url, headers);
        } else {
            // With no URL to show, the activity closes at once without setting a layout.
            WebViewActivity.this.finish();
        }
        // Reached on both branches, so the begin mark at the top of onCreate always gets its end
        // mark.
        PageManger.onTracePageEnd(WebViewActivity.this, "onCreate", true);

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
