/*
 * Opens a user's profile page: the static start helpers pack the user id, the name, the say-hi
 * flags, an optional preview flag and sometimes a full profile into the intent. onCreate reads
 * them through parseIntent and finishes at once if no id is found. The profile is held in an
 * activity-scoped RecommendProfileViewModel, and onResume requests it while that is empty. The
 * signed-in user's own page loads through ProfileLoadHelper, and any other user's page through a
 * CallWithLoading request. Both paths end in handleLoadSuccess, handleLoadFailed or
 * handleLoadCancel, which clear loadingCall; success stores the profile and calls showProfile, and
 * failure or cancel closes the page. showProfile builds the tab pager once: edit and preview tabs
 * for the own profile, or a single tab titled with the nickname for anyone else.
 */
package com.meldenex.social.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.profile.self.SelfProfileFragment;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.efs.sdk.launch.LaunchManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.umeng.pagesdk.PageManger;

import app.profile.PreviewProfileFragment;
import app.viewmodel.RecommendProfileFragment;
import app.viewmodel.RecommendProfileViewModel;

import common.BaseTracedActivity;
import common.TabPagerAdapter;

public class ProfileActivity extends BaseTracedActivity {
    public static final String TAG = "ProfileActivity";

    /**
     * Intent extra keys. EXTRA_USER_ID and EXTRA_USER_NAME are also used in parseIntent as query
     * parameter names on a deep-link data URI.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_ALLOW_SAY_HI = "ALLOW_SAY_HI";
    public static final String EXTRA_SAY_HI_MSG = "SAY_HI_MSG";
    /**
     * Zero means no user could be resolved; onCreate finishes the page when parseIntent leaves it
     * at zero.
     */
    public long userId;
    public RecommendProfileViewModel viewModel;
    @Nullable
    public CallWithLoading<ProfileUserResponse> loadingCall;
    /**
     * Sent with the first request and cleared after the first success, so any later request from
     * this page asks without forcing a refresh.
     */
    public boolean forceRefresh = true;
    /**
     * Adapter for ProfileLoadHelper on the own-profile path, routing to the same handlers as the
     * network path. The cache-mode flag is ignored, so a cached profile is shown exactly like a
     * fresh one.
     */
    public final DataLoadHelper.LoadCallback<UserProfile> loadingCallback = new DataLoadHelper.LoadCallback<UserProfile>() {
        @Override
        public void onFailure(@NonNull Throwable throwable) {
            handleLoadFailed(throwable);
        }

        @Override
        public void onCancel() {
            handleLoadCancel();
        }

        @Override
        public void onSuccess(@NonNull UserProfile userProfile, boolean isInitCacheMode) {
            handleLoadSuccess(userProfile);
        }
    };

    /**
     * Cancelling the loading dialog closes the page, since there is nothing to show without a
     * profile.
     */
    private void handleLoadCancel() {
        Log.verbose(TAG, "handleLoadCancel");
        loadingCall = null;
        finish();
    }

    private boolean isSelfProfile() {
        return CurrentUser.isCurrentUser(userId);
    }

    /**
     * Tabs after the first get a 32 dp left padding, and the minimum width is dropped so each tab
     * hugs its title. For example, position 0 gets padding 0 and position 1 gets dpToPx(32).
     */
    public static void configureTab(
            TabPagerAdapter adapter,
            TabLayout.Tab tab,
            int position
    ) {
        tab.setText(adapter.getTitle(position));
        int left = position > 0 ? ViewUtil.dpToPx(32) : 0;
        tab.view.setPadding(
                left,
                0, 0, 0);
        tab.view.setMinimumWidth(0);
    }
    /**
     * Does nothing when nobody is signed in. It takes an Activity, so no NEW_TASK flag is needed
     * here.
     */
    public static void startSelf(@NonNull Activity context) {
        if (CurrentUser.isLoggedIn()) {
            UserInfo userInfo = CurrentUser.getCurrentUser();
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra(EXTRA_USER_ID, userInfo.getUserId());
            intent.putExtra(EXTRA_USER_NAME, userInfo.getNickname());
            context.startActivity(intent);
        }
    }

    public static void startWithSayHi(
            @NonNull Context context,
            long userId,
            String userName,
            String sayHiMsg
    ) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // Starting an activity from a non-activity context requires NEW_TASK, because there is no
        // existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_ALLOW_SAY_HI, true);
        intent.putExtra(EXTRA_SAY_HI_MSG, sayHiMsg);
        context.startActivity(intent);
    }

    public static void startProfile(
            @NonNull Context context,
            long userId,
            String userName,
            boolean allowSayHi
    ) {
        startProfileWithPreview(context, userId, userName, allowSayHi, false);
    }

    public static void startProfileWithPreview(
            @NonNull Context context,
            long userId,
            String userName,
            boolean allowSayHi,
            boolean showPreview
    ) {
        Intent intent = new Intent(context, ProfileActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_ALLOW_SAY_HI, allowSayHi);
        // Read in showProfile through ActivityExtras. It only has an effect on the own profile,
        // where it selects the preview tab.
        intent.putExtra("SHOW_PREVIEW", showPreview);
        context.startActivity(intent);
    }

    /**
     * The full profile travels as a parcelable. parseIntent sets it on the view model, so the
     * page can render without waiting for a request.
     */
    public static void startWithProfile(
            @NonNull Context context,
            UserProfile userInfo,
            String sayHiMsg
    ) {
        Intent intent = new Intent(context, ProfileActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_USER_ID, userInfo.mId);
        // Read back in parseIntent under the same key, where its mId replaces whatever the id
        // extra held.
        intent.putExtra("USER_INFO", userInfo);
        intent.putExtra(EXTRA_USER_NAME, userInfo.mNickname);
        intent.putExtra(EXTRA_ALLOW_SAY_HI, true);
        intent.putExtra(EXTRA_SAY_HI_MSG, sayHiMsg);
        context.startActivity(intent);
    }

    /**
     * The own profile goes through ProfileLoadHelper with no duplicate check here. For another
     * user, a new call starts only if the previous one is no longer requesting, so repeated
     * resumes during a load do not stack requests.
     */
    public final void requestProfile() {
        if (isSelfProfile()) {
            loadProfileWithDialog();
            return;
        }

        if (loadingCall != null && loadingCall.isRequesting()) {
            return;
        }

        // The loading dialog is shown through the fragment manager; cancelling it reaches
        // onLoadDialogCancel, which finishes the activity.
        loadingCall = new CallWithLoading<>(
                ApiClient.getUserService().getUserProfile(new UserPageRequest2(userId, forceRefresh)),
                getSupportFragmentManager(),
                true,
                dialog -> onLoadDialogCancel(dialog)
        );
        loadingCall.enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                handleLoadFailed(throwable);
            }

            @Override
            public void onSuccess(@NonNull ProfileUserResponse response) {
                // The refresh flag is dropped only on success; a failure finishes the page anyway.
                forceRefresh = false;
                handleLoadSuccess(response.getData());
            }
        });
    }

    public final void onLoadDialogCancel(DialogInterface dialog) {
        handleLoadCancel();
    }

    public final void loadProfileWithDialog() {
        ProfileLoadHelper.getInstance().loadWithLoading(
                this,
                true,
                true,
                getLifecycle(),
                loadingCallback
        );
    }

    /**
     * Any load failure ends this page: the call is dropped, the activity finishes, and the error
     * is reported with a generic load-failed text. That text is taken from the application
     * context, which outlives the finishing activity.
     */
    public final void handleLoadFailed(@NonNull Throwable throwable) {
        Log.errorWithCrashLog(TAG, "handleLoadFailed", throwable);
        loadingCall = null;
        finish();
        NetErrorUtil.reportError(
                throwable,
                SocialApp.getAppContext().getString(R.string.social_load_failed));
    }

    /**
     * The profile is written to the shared view model before showProfile runs, because showProfile
     * returns early while the value is null.
     */
    public final void handleLoadSuccess(UserProfile userProfile) {
        Log.verbose(TAG, "handleLoadSuccess");
        loadingCall = null;
        viewModel.getProfileLiveData().setValue(userProfile);
        showProfile();
    }

    /**
     * The id is resolved in order: first the id extra, then a parcelled profile's mId overrides
     * it, then, only if it is still zero, the userId query parameter of the data URI. A missing or
     * non-numeric parameter makes parseLong throw; the error is logged, the id stays zero and
     * onCreate finishes.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        userId = intent.getLongExtra(EXTRA_USER_ID, 0);
        String userName = intent.getStringExtra(EXTRA_USER_NAME);
        UserProfile userProfile = intent.getParcelableExtra("USER_INFO");

        if (userProfile != null){
            userId = userProfile.mId;
            // setValue applies synchronously, so onResume already sees the profile.
            viewModel.getProfileLiveData().setValue(userProfile);
        }

        if (userId == 0) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // For example, a URI ending in ?userId=42&userName=Ann gives id 42 and name
                    // Ann.
                    userId = Long.parseLong(uri.getQueryParameter(EXTRA_USER_ID));
                    userName = uri.getQueryParameter(EXTRA_USER_NAME);
                } catch (Exception e) {
                    Log.errorWithCrashLog(TAG, "parse scheme error.", e);
                }
            }
        }
        Log.verbose(TAG, EXTRA_USER_ID + ":" + userId + " " + EXTRA_USER_NAME + userName);
    }

    @Override
    public String getPageName() {
        // Chooses by userId, so the reported name follows whatever parseIntent resolved.
        return this.isSelfProfile() ? "profile_page" : "others_profile_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Page-trace calls bracket the work of each lifecycle method, and the early return below
        // closes the onCreate trace before leaving.
        LaunchManager.onTracePage(this, "page_onCreate",true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        // This view model is scoped to the activity and shared with the tab fragments' presenters.
        // It must exist before parseIntent, which sets a value into it.
        viewModel = new ViewModelProvider(this).get(RecommendProfileViewModel.class);

        parseIntent();
        // With no resolvable id, the page finishes before any layout is inflated.
        if (userId == 0) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }

        setContentView(R.layout.profile_activity);

        // Pushes the title bar below the status bar by giving it a top margin equal to the status
        // bar height.
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getAppContext());
        View titleLayout = findViewById(R.id.title_layout);
        ViewUtil.setMargins(titleLayout, 0, statusBarHeight, 0, 0);
        // Renders at once when the intent carried a full profile; otherwise showProfile returns
        // and onResume starts the request.
        showProfile();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a still-pending other-user request and drops the reference.
        if (loadingCall != null) {
            loadingCall.cancel();
            loadingCall= null;
        }
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();

        // Loads only while the view model holds no profile, so coming back to the page after a
        // load, or with a parcelled profile, sends no new request.
        if (viewModel != null && viewModel.getProfileLiveData().getValue() == null) {
            requestProfile();
        }
        LaunchManager.onTracePage(this, "page_onResume",false);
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

    /**
     * Returns without a profile, and also once the pager has an adapter. As a result, the calls
     * from onCreate and from each success build the tabs only once.
     */
    public final void showProfile() {
        if (viewModel.getProfileLiveData().getValue() == null) {
            return;
        }
        Log.verbose(TAG, "showProfile");
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        if (viewPager.getAdapter() != null) {
            return;
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this);
        if (isSelfProfile()) {
            pagerAdapter.addTab(
                    new SelfProfileFragment(),
                    R.layout.profile_tab,
                    getString(R.string.social_edit_profile),
                    0
            );
            pagerAdapter.addTab(
                    new PreviewProfileFragment(),
                    R.layout.profile_tab,
                    getString(R.string.social_preview),
                    0
            );
            // The own-profile page gets a white background and hides the top background view.
            findViewById(R.id.profile_background).setBackgroundColor(Color.WHITE);
            ViewUtil.setVisibilityAll(View.GONE, findViewById(R.id.bg_top));
        } else {
            // The single tab is titled with the profile's nickname; the value is non-null here
            // because of the check at the top of this method.
            pagerAdapter.addTab(
                    new RecommendProfileFragment(),
                    R.layout.profile_tab,
                    viewModel.getProfileLiveData().getValue().mNickname,
                    0
            );
        }
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only through the tabs or setCurrentItem.
        viewPager.setUserInputEnabled(false);

        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(pagerAdapter, tab, position)).attach();

        // Only the own profile has a second tab, so the preview flag is ignored for other users.
        if (isSelfProfile() && ActivityExtras.getBooleanExtra(this, "SHOW_PREVIEW", false)) {
            // 直接跳转到预览tab
            viewPager.setCurrentItem(1, false);
        }
    }
}
