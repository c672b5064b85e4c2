/*
 * Shows a profile's banners in a horizontal pager, adding tab indicators when there is more than
 * one. onCreate observes the profile LiveData of a RecommendProfileViewModel scoped to the host
 * fragment, and onProfileLoaded works with the views that setRootView looks up. The first profile
 * that carries a non-empty banner list builds the adapter, links tabs to pages and makes the group
 * visible. From then on that visibility acts as a flag, so later profile updates are ignored.
 */
package com.meldenex.social.ui.my;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.BannerLink;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import app.base2.BaseFragment;
import app.my.BannerAdapter;
import app.viewmodel.RecommendProfileViewModel;

/**
 * Shows the profile's banners in a pager with tab indicators.
 */
public class BannerPresenter extends BasePresenter {
    public static final String TAG = "BannerPresenter";

    public List<BannerLink> banners;

    public ViewGroup bannerGroup;
    public TabLayout bannerTabLayout;
    public ViewPager2 bannerViewPager;

    public BannerPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    /**
     * Static accessor that the page-change callback below uses to reach the tab layout of the
     * enclosing presenter.
     */
    public static TabLayout getTabLayout(BannerPresenter instance) {
        return instance.bannerTabLayout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The fragment is the lifecycle owner, so LiveData only delivers profiles while the
        // fragment is active and drops the observer when it is destroyed.
        new ViewModelProvider(fragment)
                .get(RecommendProfileViewModel.class)
                .getProfileLiveData()
                .observe(fragment, this::onProfileLoaded);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        bannerGroup = view.findViewById(R.id.banner_group);
        bannerTabLayout = bannerGroup.findViewById(R.id.banner_tab_layout);
        // consumeTouch returns true for every event, so the indicators cannot be tapped or
        // dragged. Pages change only through the pager itself.
        bannerTabLayout.setOnTouchListener(BannerPresenter::consumeTouch);

        bannerViewPager = bannerGroup.findViewById(R.id.banner_viewpager);

        // The swipe layout is looked up in the activity rather than the fragment. If the activity
        // has none, the pager is simply not registered with it.
        SwipeLayout swipeLayout = fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(bannerViewPager);
        }

    }

    private void onProfileLoaded(UserProfile profile) {
        // A visible group means banners are already showing. Returning here stops a later profile
        // emission from rebuilding the adapter or attaching a second mediator.
        if (bannerGroup.getVisibility() == View.VISIBLE) {
            return;
        }

        if(profile == null) {
            return;
        }

        // A null or empty banner list leaves the group exactly as it was.
        if (!CollectionUtils.isNotEmpty(profile.mBanners)) {
            return;
        }

        showBanners(profile.mBanners);
    }

    public static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * TabLayoutMediator calls this once per page. Each tab gets a freshly inflated custom view,
     * and only position 0 starts selected, which matches setCurrentItem(0) in showBanners.
     */
    public final void configureTab(TabLayout.Tab tab, int position) {
        View tabView = LayoutInflater.from(fragment.getContext())
                .inflate(R.layout.banner_tab_item, null);
        tab.setCustomView(tabView);

        if (position == 0) {
            tabView.findViewById(R.id.tabIcon).setSelected(true);
        }
    }

    public final void showBanners(List<BannerLink> banners) {
        BannerAdapter adapter = new BannerAdapter(fragment.requireActivity(), banners);
        bannerViewPager.setAdapter(adapter);

        // With a single banner, no mediator or callback is attached, so the lone page shows
        // without indicators.
        if (banners.size() > 1) {
            new TabLayoutMediator(bannerTabLayout, bannerViewPager, this::configureTab)
                    .attach();

            bannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Marks only the tab whose index equals the new page as selected. For example,
                    // with three tabs and position 2, icons 0 and 1 are cleared and icon 2 is
                    // selected. Tabs without a custom view are skipped.
                    for (int i = 0; i < BannerPresenter.getTabLayout(BannerPresenter.this).getTabCount(); i++) {
                        TabLayout.Tab tab = BannerPresenter.getTabLayout(BannerPresenter.this).getTabAt(i);
                        if (tab != null && tab.getCustomView() != null) {
                            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setSelected(i == position);
                        }
                    }
                }
            });
        }
        bannerViewPager.setCurrentItem(0);

        // Besides showing the banners, this visibility is the flag that onProfileLoaded checks to
        // ignore later updates.
        bannerGroup.setVisibility(View.VISIBLE);
    }
}
