/*
 * Shows an activity's web page with a native action button whose behaviour the server decides.
 * getUrl resolves the page address from the "webUrl" query parameter or a BannerLink extra and
 * caches it, while onCreate parses the activity id and finds the sign-up and share buttons,
 * finishing early if the URI or id is missing. Each onResume with a non-null webUrl calls
 * fetchStatus. That response and the sign-up response handled by SignUpCallback both pass through
 * showStatus, which picks one of the status methods to set the button's colour and click action,
 * then sets its text and the share button. Click paths end in signUp, shareText, openScheme or a
 * toast.
 */
package com.meldenex.social.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.ActionConfig;
import com.meldenex.social.model.BannerLink;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.ActivityRequest;
import com.meldenex.social.net.model.response.ActivityStatusResponse;
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.webview.WebViewActivity;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ActivitySignUp extends WebViewActivity {
    public static final String TAG = "ActivitySignUp";
    /**
     * Parsed from the "id" query parameter in onCreate and sent with both the status request and
     * the sign-up request.
     */
    public long activityId;
    /**
     * Filled lazily by getUrl and reused afterwards. onResume fetches status only while it is
     * non-null.
     */
    public String webUrl;

    /**
     * Shows the server-supplied message as a toast in place of signing up.
     */
    public static void showToastOnClick(final String toastMsg, View view) {
        Log.verbose(TAG, "showToast click");
        ToastUtil2.showToast(toastMsg);
    }

    public TextView signUpButton;
    public View shareButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public String getUrl() {
        // The query parameter wins. The BannerLink extra is read only when that parameter is
        // missing or empty, and null is returned when neither yields an address.
        if (webUrl == null) {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri == null) {
                return null;
            }
            Log.verbose(TAG, "uri is " + uri);
            try {
                webUrl = uri.getQueryParameter("webUrl");
            } catch (Exception e) {
                // A failure reading the query parameter is only logged, leaving webUrl null so the
                // banner extra is tried next.
                Log.verboseWithThrowable(TAG, "", e);
            }
            if (TextUtils.isEmpty(webUrl)) {
                BannerLink bannerLink = intent.getParcelableExtra("banner");
                if (bannerLink == null || TextUtils.isEmpty(bannerLink.mWebUrl)) {
                    return null;
                }
                webUrl = bannerLink.mWebUrl;
            }
        }
        return webUrl;
    }

    public final void showStatus(ActionConfig actionConfig) {
        Log.verbose(TAG, "freshBtn");
        if (actionConfig == null) {
            return;
        }
        // Each known type sets the button colour and click action, and the shared text and
        // share-button setup below run only after one of them.
        switch (actionConfig.mStatusType) {
            case "REGISTER":
                showSignUpStatus();
                break;
            case "JUMP":
                showH5Status(actionConfig.mJumpSchema);
                break;
            case "POPUP":
                showPopupStatus(actionConfig.mDialogTitle, actionConfig.mDialogSubTitle,
                        actionConfig.mDialogButtonText, actionConfig.mJumpSchema);
                break;
            case "TOAST":
                showToastStatus(actionConfig.mToastMessage);
                break;
            // An unrecognised type hides the button but keeps its layout space, and returns before
            // the share button is touched.
            default:
                Log.verbose(TAG, "unknown type " + actionConfig.mStatusType);
                signUpButton.setVisibility(View.INVISIBLE);
                return;
        }
        signUpButton.setVisibility(View.VISIBLE);
        signUpButton.setText(actionConfig.mButtonText);
        // Sharing is offered only when the server supplies share text. The listener captures this
        // config's text.
        if (TextUtils.isEmpty(actionConfig.mShareText)) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            ClickUtils.setDebouncedClickListener(shareButton, view -> onShareClicked(actionConfig, view));
        }
    }

    /**
     * Errors are only logged, so the button keeps whatever state it had before.
     */
    public final void fetchStatus() {
        Log.verbose(TAG, "freshData");
        new CallWithLoading<>(
                ApiClient.getPhotoService().getActivityStatus(new ActivityRequest(activityId)),
                getSupportFragmentManager()
        ).enqueue(getLifecycle(), new ResultCallback<ActivityStatusResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "", t);
            }

            @Override
            public void onSuccess(@NonNull final ActivityStatusResponse response) {
                showStatus(response.getData());
            }
        });
    }

    public final void onShareClicked(ActionConfig actionConfig, View view) {
        shareText(actionConfig.mShareText);
    }

    public final void openScheme(String schemeUrl) {
        // A null or empty schema makes this do nothing.
        if (TextUtils.isEmpty(schemeUrl)) {
            return;
        }
        Log.verbose(TAG, "openScheme " + schemeUrl);
        ActivityUtil.openScheme(this, schemeUrl, null);
    }

    public final void showPopupDialog(String dialogTitle, String dialogDesc, String buttonContent, String schema, View view) {
        // The title, description and button text come from the server. The callback goes through
        // openScheme, so an empty schema opens nothing.
        DialogUtil.showQuitConfirmDialog(this, dialogTitle, dialogDesc,
                null, buttonContent, null, () -> openScheme(schema));
    }

    public final void openH5Scheme(String webUrl, View view) {
        Log.verbose(TAG, "openScheme " + webUrl);
        ActivityUtil.openScheme(this, webUrl, null);
    }

    /**
     * The response carries a fresh ActionConfig that SignUpCallback renders, so a successful
     * sign-up can switch the button to another state.
     */
    public final void signUp(View view) {
        Log.verbose(TAG, "signUp");
        new CallWithLoading<>(
                ApiClient.getPhotoService().signUpActivity(new ActivityRequest(activityId)),
                getSupportFragmentManager()
        ).enqueue(getLifecycle(), new SignUpCallback(this));
    }

    public void shareText(final String content) {
        final Intent txtIntent = new Intent(Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(Intent.EXTRA_TEXT, content);
        final Intent shareIntent = Intent.createChooser(txtIntent, "分享内容");
        // The chooser starts only when some app can take a plain-text ACTION_SEND. Without this
        // check, starting an unresolvable intent would throw.
        if (txtIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    public final void showPopupStatus(String dialogTitle, String dialogDesc, String buttonContent, String schema) {
        Log.verbose(TAG, "showDialog");
        // Opaque white marks an actionable button, in contrast to the dimmed colour used in
        // showToastStatus.
        signUpButton.setTextColor(0xFFFFFFFF);
        ClickUtils.setDebouncedClickListener(signUpButton, view ->
                showPopupDialog(dialogTitle, dialogDesc, buttonContent, schema, view));
    }

    public final void showH5Status(String webUrl) {
        Log.verbose(TAG, "showH5Status");
        signUpButton.setTextColor(0xFFFFFFFF);
        ClickUtils.setDebouncedClickListener(signUpButton, view -> openH5Scheme(webUrl, view));
    }

    public final void showSignUpStatus() {
        Log.verbose(TAG, "showSignUp");
        signUpButton.setTextColor(0xFFFFFFFF);
        ClickUtils.setDebouncedClickListener(signUpButton, this::signUp);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate",true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        Log.verbose(TAG, "uri is " + uri);
        try {
            // parseLong throws on a missing or non-numeric id and the screen closes. Each early
            // exit ends the onCreate trace so it stays paired with the begin.
            activityId = Long.parseLong(uri.getQueryParameter("id"));
        } catch (Exception e) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }

        Window window = getWindow();
        // Content draws under the status bar, and the title bar is offset by the status bar
        // height.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);

        signUpButton = findViewById(R.id.sign_up_btn);
        shareButton = findViewById(R.id.share_btn);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // Status is fetched again on every resume, so returning to this screen shows the server's
        // current state.
        if (webUrl != null) {
            fetchStatus();
        }
        LaunchManager.onTracePage(this, "page_onResume",false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    public final void showToastStatus(String toastMsg) {
        Log.verbose(TAG, "showToast");
        // The 0x66 alpha dims the white text, marking a state where tapping only shows the
        // message.
        signUpButton.setTextColor(0x66FFFFFF);
        ClickUtils.setDebouncedClickListener(signUpButton, view -> showToastOnClick(toastMsg, view));
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart",true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart",true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop",true);
        super.onStop();
    }
}
