/*
 * Screen that lists the available profile backgrounds and saves the one the user taps. onResume
 * starts the list request while adapter is null, and BackgroundLoadCallback fills adapter and
 * recyclerView when the response arrives. A tap comes back into saveBackground, which sends a
 * profile update. On success it stores the returned profile in ProfileLoadHelper, returns
 * RESULT_OK and closes. Both requests run through CallWithLoading with the activity's lifecycle.
 */
package com.meldenex.social.ui.profile.self;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.BackgroundListData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class ChangeBackgroundActivity extends BaseActivity {
    public RecyclerView recyclerView;

    /**
     * Null means the list has not loaded yet. BackgroundLoadCallback assigns it, and both onResume
     * and loadBackgrounds test it to avoid a second request.
     */
    public BackgroundListAdapter adapter;


    private void loadBackgrounds() {
        if (adapter != null) {
            //已经加载了
            return;
        }
        // If this request fails, the callback finishes the activity, so a failed load is not
        // retried on the next resume.
        new CallWithLoading<>(ApiClient.getUserService().getBackgrounds(), getSupportFragmentManager()).enqueue(getLifecycle(), new BackgroundLoadCallback(this));
    }

    public final void saveBackground(BackgroundListData.Background background) {
        Log.verbose(TAG, "save");

        // Only the background name is set on the request; the other profile fields are left as a
        // new request object holds them.
        UserProfileRequest request = new UserProfileRequest();
        request.mBackgroundName = background.mName;

        new CallWithLoading<>(ApiClient.getUserService().updateProfile(request), getSupportFragmentManager()).enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.verbose(TAG, "save failed");
                NetErrorUtil.reportError(t, SocialApp.getInstance().getString(R.string.social_save_failed));
            }

            @Override
            public void onSuccess(@NonNull ProfileUserResponse result) {
                Log.verbose(TAG, "save success");
                // The result is set before finish() so the calling screen receives RESULT_OK.
                setResult(RESULT_OK);
                // The returned profile replaces the shared copy that other profile screens read
                // from ProfileLoadHelper.
                ProfileLoadHelper.getInstance().setData(result.getData());
                finish();
                ToastUtil2.showRes(R.string.social_save_success);
            }
        });
    }

    /*=====================================lifecycle==========================================*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The begin and end trace calls bracket super.onCreate and the view setup, so the measured
        // span covers both.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_background_activity);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PageManger.onTracePageEnd(this, "onCreate", true);
    }


    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // The load runs on every resume until the adapter exists, for example after returning from
        // another screen before the first response arrived.
        if (adapter == null) {
            loadBackgrounds();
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
