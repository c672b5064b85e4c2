/*
 * Shows one user's album. It reads the user id from an intent extra, or from the deep link's
 * "userId" query parameter. When the activity-scoped view model has no profile yet, it fetches one
 * over the network, stores it in the view model's live data, and swaps in an editable or read-only
 * fragment. loadCall tracks the single request that may be pending: onResume starts it, its
 * callbacks clear it and onDestroy cancels it. A failed load or a cancelled loading dialog closes
 * the page, and the result stays RESULT_CANCELED unless something later replaces it.
 */
package com.meldenex.social.ui.album;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.viewmodel.RecommendProfileViewModel;

import album.AlbumFragment;
import album.SelfAlbumFragment;

/**
 * 用户相册
 */
public class AlbumActivity extends BaseActivity {

    /**
     * Extra holding a long user id. A value of 0 counts as absent, so parseUserId then falls back
     * to the deep link query.
     */
    public static final String KEY_USER_ID = "userId";

    /**
     * Assigned in onCreate only after the user id checks out. onResume and showFragment
     * dereference it.
     */
    public RecommendProfileViewModel viewModel;

    /**
     * Stays 0 until parseUserId finds a value, and onCreate treats 0 as invalid.
     */
    public long userId;

    public static final String TAG = "AlbumActivity";

    /**
     * When this extra is false, editing is off even for the viewer's own album. A missing extra
     * counts as true, and neither start method here sets it.
     */
    public static final String KEY_ALLOW_EDIT = "ALLOW_EDIT";

    /**
     * Non-null only between enqueueing a request and its success, error or onDestroy, each of
     * which resets it to null.
     */
    @Nullable
    public CallWithLoading<ProfileUserResponse> loadCall;

    /**
     * Does nothing until a profile is present. SelfAlbumFragment is chosen only when canEdit
     * holds. commitAllowingStateLoss lets the swap go through even if the network callback arrives
     * after the state was saved.
     */
    public final void showFragment() {
        if (viewModel.getProfileLiveData().getValue() == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
            canEdit() ? new SelfAlbumFragment() : new AlbumFragment()).commitAllowingStateLoss();
    }

    /**
     * The guard keeps repeated onResume calls from stacking a second request while one is still
     * pending.
     */
    private void loadProfileFromNet() {
        if (loadCall != null && loadCall.isRequesting()) {
            return;
        }
        Log.info(TAG, "load from net");
        // onLoadCancel is passed as the cancel handler, so dismissing the loading UI closes the
        // page instead of leaving it empty.
        loadCall = new CallWithLoading<>(ApiClient.getSocialService().getProfileUser(new UserPageRequest2(userId)),
            getSupportFragmentManager(), true, this::onLoadCancel);

        loadCall.enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onSuccess(@NonNull ProfileUserResponse result) {
                Log.info(TAG, "load success");
                loadCall = null;
                // Only the first profile is written. If the view model already holds one, the
                // response is dropped and the fragment is not replaced again.
                if (viewModel.getProfileLiveData().getValue() == null) {
                    viewModel.getProfileLiveData().setValue(result.getData());
                    showFragment();
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.error(TAG, "load failed", throwable);
                loadCall = null;
                // With no profile there is nothing to show, so the error is reported and the page
                // closes.
                NetErrorUtil.handleError(throwable, SocialApp.a().getString(R.string.social_load_failed));
                finish();
            }
        });
    }

    /**
     * Opens any user's album. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity.
     */
    public static void start(@NonNull Context context, long userId) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra(KEY_USER_ID, userId);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Opens the current user's album and routes the result to listener. Because onCreate sets
     * RESULT_CANCELED first, the listener sees canceled unless a result is set later.
     */
    public static void startForResult(@NonNull BaseActivity activity, ActivityResultListener listener) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(KEY_USER_ID, CurrentUser.getUserId());
        activity.startActivityForResultWithCallback(intent, listener);
    }

    /**
     * Both conditions must hold: ALLOW_EDIT not false, and userId equal to the current user's. For
     * example, the user's own id with ALLOW_EDIT=false gives false.
     */
    public final boolean canEdit() {
        Intent intent = getIntent();
        if (intent != null && !intent.getBooleanExtra(KEY_ALLOW_EDIT, true)) {
            return false;
        }
        return CurrentUser.isCurrentUser(userId);
    }

    /**
     * The long extra is tried first. If it is 0, the data URI's query string is used, where the id
     * arrives as text.
     */
    public final void parseUserId() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        userId = intent.getLongExtra(KEY_USER_ID, 0);
        if (userId == 0) {
            // 从Deeplink过来的参数类型为字符串
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // A missing parameter or non-numeric text makes parseLong throw. The exception
                    // is logged below and userId stays 0.
                    userId = Long.parseLong(uri.getQueryParameter("userId"));
                } catch (Exception e) {
                    Log.warn(TAG, "userid parse error", e);
                }
            }
        }
    }

    public final void onLoadCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public String getPageName() {
        // Analytics page name that depends on whether the album belongs to the viewer.
        return CurrentUser.isCurrentUser(userId) ? "personal_album_page" : "others_album_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // Set before any early exit, so every path out of this page reports canceled by default.
        setResult(RESULT_CANCELED);
        parseUserId();
        // 0 means missing or unparseable. The page closes before the layout or view model is set
        // up.
        if (userId == 0) {
            Log.e(TAG, "user id invalid");
            finish();
            // Closes the onCreate trace on this early-exit path, just as the normal path does
            // below.
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        setContentView(R.layout.album_activity);
        viewModel = new ViewModelProvider(this).get(RecommendProfileViewModel.class);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending profile request and drops the reference.
        if (loadCall != null) {
            loadCall.cancel();
            loadCall = null;
        }
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // Fetches only while no profile is held, so coming back to the page with a profile already
        // loaded does not request it again.
        if (viewModel.getProfileLiveData().getValue() == null) {
            loadProfileFromNet();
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
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
