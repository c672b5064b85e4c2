/*
 * Runs the moment screen's four-page pager: follow at index 0, recommend at 1, same city at 2 and
 * topic at 3. Swiping is turned off, so pages change by tapping the tab views. setRootView looks
 * up the views and builds the pager, which then picks its first page from the launching intent's
 * URI. onCreate links two activity-scoped view models, and onResume applies a pending jump to
 * recommend and refreshes the unread count. Publishing goes through openPublish, and a successful
 * non-private result is passed to the moment view model.
 */
package com.meldenex.social.ui.moment.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.NewMsgCntResponse;
import com.meldenex.social.ui.moment.publish.MomentPublishActivity;
import com.meldenex.social.ui.moment.publish.model.EMomentVisibility;
import com.meldenex.social.ui.moment.tab.recommend.MomentRecommendFragment;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;

import profile.ProfileDraft;

import common.TabPagerAdapter;

import moment2.TopicListFragment;

public class MomentTabPresenter extends BasePresenter {

    public View recommendTab;
    public View followTab;
    public View nearbyTab;
    public TextView recommendTabText;
    public TextView followTabText;
    public TextView nearbyTabText;
    public ViewPager2 viewPager;
    public RecommendProfileViewModel tabViewModel;
    /**
     * Set when the count live data reports any value other than 1, and consumed in onResume, which
     * then moves the pager to the recommend page. A tab chosen from a URI clears it, so the jump
     * does not override that choice.
     */
    public boolean pendingSelect;
    public MomentViewModel momentViewModel;

    public View topicTab;
    public TextView topicTabText;

    public MomentTabPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void setupTabs() {
        TabPagerAdapter adapter = new TabPagerAdapter(fragment);
        adapter.addTab(new ProfileDraft(), R.layout.moment_tab, SocialApp.getInstance().getString(R.string.social_follow), 0);
        adapter.addTab(new MomentRecommendFragment(), R.layout.moment_tab, SocialApp.getInstance().getString(R.string.social_recommend), 0);
        adapter.addTab(new NearByFragment(), R.layout.moment_tab, SocialApp.getInstance().getString(R.string.social_same_city), 0);
        adapter.addTab(new TopicListFragment(), R.layout.moment_tab, SocialApp.getInstance().getString(R.string.social_topic), 0);
        viewPager.setAdapter(adapter);
        // With swiping off, pages change only through the tab clicks, the intent URI and the other
        // setCurrentItem calls in this class.
        viewPager.setUserInputEnabled(false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                followTab.setSelected(position == 0);
                recommendTab.setSelected(position == 1);
                nearbyTab.setSelected(position == 2);
                topicTab.setSelected(position == 3);
                followTabText.getTypeface();
                followTabText.setTypeface(position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                recommendTabText.setTypeface(position == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                nearbyTabText.setTypeface(position == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                topicTabText.setTypeface(position == 3 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        });
        this.followTab.setOnClickListener(this::selectFollowTab);
        this.recommendTab.setOnClickListener(this::selectRecommendTab);
        this.nearbyTab.setOnClickListener(this::selectNearbyTab);
        this.topicTab.setOnClickListener(this::selectTopicTab);
        // Runs after the page-change callback is registered, so a page change made here also
        // updates the tab styling.
        applyIntentTab();
    }

    private void selectFollowTab(View view) {
        viewPager.setCurrentItem(0, false);
    }

    private void selectRecommendTab(View view) {
        viewPager.setCurrentItem(1, false);
    }

    private void selectNearbyTab(View view) {
        viewPager.setCurrentItem(2, false);
    }

    private void selectTopicTab(View view) {
        viewPager.setCurrentItem(3, false);
    }

    private void onPublishClicked(View view) {
        openPublish(null);
    }

    /**
     * Maps the current page to an analytics page name; without a pager, or for an index outside 0
     * to 3, it returns the recommend name.
     */
    public String getCurrentPageName() {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    return "follow_page";
                case 2:
                    return "nearby_page";
                case 1:
                    return "moment_recommend_page";
                case 3:
                    return "topic_page";
            }
        }
        return "moment_recommend_page";
    }

    /**
     * Only the second code is compared with RESULT_OK; the first is not read. A result with a
     * "MOMENT" extra whose visibility is not PRIVATE switches to the recommend page, then pushes
     * the moment into the activity-scoped moment view model for its observers.
     */
    public final void onPublishResult(int resultCode, int resultCode2, Intent intent) {
        if (resultCode2 == Activity.RESULT_OK) {
            Log.verbose(TAG, "发布了新动态");
            if (intent != null && intent.hasExtra("MOMENT")) {
                MomentData momentData = intent.getParcelableExtra("MOMENT");
                // a non-private moment is shown in the recommend tab
                if (momentData != null && momentData.mMomentVisibility != EMomentVisibility.PRIVATE) {
                    if (viewPager.getCurrentItem() != 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                    momentViewModel.getMomentLiveData().setValue(momentData);
                }
            }
        }
    }

    /**
     * Does nothing until both the pager and the host activity exist.
     */
    public final void applyIntentTab() {
        Activity host = getHost();
        if (viewPager == null || host == null) {
            return;
        }
        selectTabFromIntent(host.getIntent());
    }

    /**
     * A null intent, an intent without a URI, or a URI whose parsing throws all end on recommend.
     * With a URI, the subTab query value selects follow, local (index 2), topic or recommend; a
     * missing, empty or unknown value also gives recommend. For example, subTab=topic selects
     * index 3.
     */
    public void selectTabFromIntent(Intent intent) {
        if (intent == null) {
            viewPager.setCurrentItem(1, false);
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            // Uri.getQueryParameter throws for non-hierarchical URIs; the exception is logged and
            // control falls through to the recommend default below.
            try {
                String subTabName = data.getQueryParameter("subTab");
                if (TextUtils.isEmpty(subTabName)) {
                    subTabName = "recommend";
                }
                Log.verbose(TAG, "scheme show " + subTabName);
                pendingSelect = false;
                switch (subTabName) {
                    case "follow":
                        viewPager.setCurrentItem(0, false);
                        break;
                    case "local":
                        viewPager.setCurrentItem(2, false);
                        break;
                    case "topic":
                        viewPager.setCurrentItem(3, false);
                        break;
                    case "recommend":
                        viewPager.setCurrentItem(1, false);
                        break;
                    default:
                        viewPager.setCurrentItem(1, false);
                        break;
                }
                return;
            } catch (Exception e) {
                Log.errorWithCrashLog(TAG, "parse scheme error.", e);
            }

        }
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Logs the click event and launches the publish screen with optional prefilled content,
     * sending its result to onPublishResult. Nothing happens when there is no host activity.
     */
    public final void openPublish(String content) {
        BaseActivity currentActivity = getHost();
        if (currentActivity != null) {
            EventTracker.trackPage(getHost(), "post_moment_click");
            MomentPublishActivity.launchPublish(currentActivity, content, this::onPublishResult);
        }
    }

    /**
     * Reads the pager without a null check, so it needs setRootView to have run; it writes the
     * current page index into the tab view model's unread count live data.
     */
    public void postCurrentTab() {
        tabViewModel.getUnreadCountLiveData().setValue(viewPager.getCurrentItem());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both view models come from the activity's ViewModelProvider, so fragments of the same
        // activity share these instances and their live data.
        tabViewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        tabViewModel.getCountLiveData().observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != 1) {
                    pendingSelect = true;
                }
            }
        });

        momentViewModel = new ViewModelProvider(fragment.requireActivity()).get(MomentViewModel.class);
        momentViewModel.getStringLiveData().observe(fragment, new Observer<String>() {
            @Override
            public void onChanged(String content) {
                // The posted string becomes the prefilled content, in the same way the publish
                // button passes null for an empty draft.
                openPublish(content);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // setRootView must have run first, since the pager is read without a null check; the
        // unread count is reloaded on every resume.
        if (pendingSelect) {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1, false);
            }
            pendingSelect = false;
        }
        loadNewMsgCount();
    }

    /**
     * The unread moment messages (likes, comments, follows) go into the activity-scoped view model,
     * where the recommend feed shows their count as its header. A failure leaves the last count.
     */
    public final void loadNewMsgCount() {
        new CallWithLoading<>(ApiClient.getMomentService().getUnreadCount(), null)
                .enqueue(fragment.getLifecycle(), new ResultCallback<NewMsgCntResponse>() {
                    @Override
                    public void onSuccess(@NonNull NewMsgCntResponse response) {
                        tabViewModel.getNewMsgCountLiveData().setValue(response.getData());
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                    }
                });
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.followTab = rootView.findViewById(R.id.followTab);
        this.recommendTab = rootView.findViewById(R.id.recommendTab);
        this.nearbyTab = rootView.findViewById(R.id.nearbyTab);
        this.topicTab = rootView.findViewById(R.id.topicTab);
        this.followTabText = rootView.findViewById(R.id.followTabText);
        this.recommendTabText = rootView.findViewById(R.id.recommendTabText);
        this.nearbyTabText = rootView.findViewById(R.id.nearbyTabText);
        this.topicTabText = rootView.findViewById(R.id.topicTabText);
        // Every tab view must be found before setupTabs, which attaches listeners to them and
        // reads the pager. The publish button is wired through the ClickUtils debounced listener.
        setupTabs();
        ClickUtils.setDebouncedClickListener(rootView.findViewById(R.id.post_moment_btn), this::onPublishClicked);
    }
}
