/*
 * Hosts a profile card in a single fragment container and fills the activity-scoped
 * RecommendProfileViewModel that the card's presenters read. onCreate resolves the profile from
 * the launching intent in one of three ways. A parcelable profile is applied directly; the
 * signed-in user's own id is loaded through ProfileLoadHelper; any other id is fetched from the
 * user service behind a loading dialog. Every success ends in applyProfile, which stores the
 * profile and then swaps in MyCardContentFragment. A failure, a cancel or a missing usable id
 * finishes the activity. The lifecycle overrides report trace events to two page-tracing SDKs
 * around each super call.
 */
package com.meldenex.social.ui.mycard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.BaseActivity;
import mycard.MyCardContentFragment;
import app.viewmodel.RecommendProfileViewModel;

/**
 * Shows a user's profile card. The profile content is shown by {@link MyCardContentFragment}.
 */
public class MyCardActivity extends BaseActivity {
    /**
     * The user-id extra is read as a long. A value of 0 is treated as "no id".
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_PROFILE = "profile";

    public RecommendProfileViewModel viewModel;

    @Override
    public String getPageName() {
        return "dating_card_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The begin/end trace pair brackets the super call, the layout and the profile lookup, so
        // the measured span includes the synchronous work in loadProfileFromIntent.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_container);

        // The view model has to exist before loadProfileFromIntent runs, because a profile passed
        // in the intent is written to it synchronously.
        viewModel = new ViewModelProvider(this)
                .get(RecommendProfileViewModel.class);

        loadProfileFromIntent();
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


    /**
     * Starts profile with user id.
     * Profile info will be loaded with HTTP API
     *
     * @param activity Host activity.
     * @param userId   User id.
     */
    public static void startWithUserId(@NonNull Activity activity, long userId) {
        Intent intent = new Intent(activity, MyCardActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    /**
     * Starts profile with profile info. No more HTTP APIs required.
     *
     * @param activity Host activity.
     * @param profile  User profile.
     */
    public static void startWithProfile(@NonNull Activity activity, @NonNull UserProfile profile) {
        Intent intent = new Intent(activity, MyCardActivity.class);
        intent.putExtra(EXTRA_PROFILE, profile);
        activity.startActivity(intent);
    }

    /**
     * A profile extra takes precedence over any user id, and with one present no network call is
     * made.
     */
    private void loadProfileFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra(EXTRA_PROFILE)) {
            Log.verbose(TAG, "has input profile");
            applyProfile(intent.getParcelableExtra(EXTRA_PROFILE));
            return;
        }

        // When the extra is absent or 0, the id falls back to the "userId" query parameter of the
        // intent's data URI; for example, a URI ending in ?userId=42 yields 42. A missing or
        // non-numeric parameter makes Long.parseLong throw. The exception is logged and the id
        // stays 0, which leads to finish().
        long userId = intent.getLongExtra(EXTRA_USER_ID, 0);

        if (0 == userId) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    String userIdString = uri.getQueryParameter("userId");
                    userId = Long.parseLong(userIdString);
                } catch (Exception exception) {
                    Log.verboseWithThrowable(TAG, "userid parse error", exception);
                }
            }
        }
        if (userId == 0) {
            Log.verbose(TAG, "doesn't have user id");
            finish();
            return;
        }

        Log.verbose(TAG, "user id is:" + userId);
        // The user's own profile goes through the shared ProfileLoadHelper and reports back
        // through loadCallback, which, unlike the HTTP path below, also handles a cancel.
        if (CurrentUser.isCurrentUser(userId)) {
            Log.verbose(TAG, "is self");
            ProfileLoadHelper.getInstance()
                    .loadWithLoading(this, true, true, getLifecycle(), loadCallback);
            return;
        }

        // Other users are fetched directly by id. Cancelling the loading dialog finishes the
        // activity through onDialogCancelled, and the call is tied to this activity's lifecycle.
        new CallWithLoading<>(
                ApiClient.getUserService().getUserProfile(new UserPageRequest2(userId, Boolean.TRUE)),
                getSupportFragmentManager(), true,
                this::onDialogCancelled)
                .enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        onLoadFailed(MyCardActivity.this, t);
                    }

                    @Override
                    public void onSuccess(@NonNull ProfileUserResponse response) {
                        onLoadSucceeded(MyCardActivity.this, response.getData());
                    }
                });
    }

    private void onDialogCancelled(DialogInterface dialog) {
        finishOnCancel();
    }

    /**
     * Reads the profile back from the view model instead of taking a parameter, so it adds nothing
     * while no profile is stored.
     */
    private void showProfileFragment() {
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile == null) {
            return;
        }

        Log.verbose(TAG, "showProfile");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace means a second successful load swaps in a new fragment rather than stacking one.
        // commitAllowingStateLoss lets the swap go ahead even if the load finishes after the
        // activity state was saved.
        transaction.replace(R.id.fragment_container, new MyCardContentFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Shared by the self-profile path. fromCache is ignored, so cached and fresh results are
     * applied the same way.
     */
    public final DataLoadHelper.LoadCallback<UserProfile> loadCallback
            = new DataLoadHelper.LoadCallback<UserProfile>() {
        @Override
        public void onFailure(@NonNull Throwable error) {
            onLoadFailed(MyCardActivity.this, error);
        }

        @Override
        public void onCancel() {
            onLoadCancelled(MyCardActivity.this);
        }

        @Override
        public void onSuccess(@NonNull UserProfile response, boolean fromCache) {
            onLoadSucceeded(MyCardActivity.this, response);
        }
    };

    private void applyProfile(UserProfile profile) {
        Log.verbose(TAG, "handleLoadSuccess");
        // The value is stored before the fragment is created, so presenters that read it once in
        // setRootView find it. LiveData.setValue must run on the main thread.
        viewModel.getProfileLiveData().setValue(profile);
        showProfileFragment();
    }

    /**
     * These static helpers only forward to the private instance methods, so callbacks can reach
     * them through an explicit activity reference.
     */
    public static void onLoadSucceeded(MyCardActivity profile, UserProfile userProfile) {
        profile.applyProfile(userProfile);
    }

    public static void onLoadCancelled(MyCardActivity profile) {
        profile.finishOnCancel();
    }

    public static void onLoadFailed(MyCardActivity profile, Throwable error) {
        profile.finishOnFailure(error);
    }

    /**
     * Logs the error, finishes the activity, and then reports the error with the generic
     * load-failed string.
     */
    private void finishOnFailure(@NonNull Throwable error) {
        Log.errorWithCrashLog(TAG, "handleLoadFailed", error);
        finish();
        NetErrorUtil.reportError(error, SocialApp.getInstance().getString(R.string.social_load_failed));
    }

    private void finishOnCancel() {
        Log.verbose(TAG, "handleLoadCancel");
        finish();
    }
}
