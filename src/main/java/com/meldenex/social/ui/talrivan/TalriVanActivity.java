/*
 * Hosts two tab pages in a ViewPager2 linked to a TabLayout: MyAnswerFragment at position 0 and
 * CommonFragment at position 1. On launch and on each new intent it decides whether to jump to
 * position 1. initView must run before that check because it assigns viewPager. Tab headers use
 * inflated custom views; the current tab's text is enlarged and marked selected, and each
 * selection is reported to EventTracker. The lifecycle overrides wrap the superclass calls in
 * LaunchManager and PageManger trace calls.
 */
package com.meldenex.social.ui.talrivan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.efs.sdk.launch.LaunchManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.umeng.pagesdk.PageManger;

import app.analytics.EventTracker;

import app.base2.BaseActivity;

import app.talrivan.CommonFragment;
import app.talrivan.MyAnswerFragment;

import common.TabPagerAdapter;

public class TalriVanActivity extends BaseActivity {

    public static final String TAG = "TalriVanActivity";
    /**
     * Compared with the "tab" string extra to request position 1.
     */
    public static final String XIN_YOU_TAB_KEY = "TAB_XIN_YOU_LING_XI";

    public ViewPager2 viewPager;

    // -------------------------------- 生命周期 --------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ling_xi_activity);
        // Lets the window extend under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 标题栏避开状态栏
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        initView();
        if (shouldSelectXinYouTab(getIntent())) {
            ViewPager2 pager = viewPager;
            if (pager != null) {
                // Position 1 is CommonFragment; false jumps there without a scroll animation.
                pager.setCurrentItem(1, false);
            }
        }
        PageManger.onTracePageEnd(this,"onCreate",true);
    }

    /**
     * True when the data URI has tab=match, when the loaded profile has TalriVan questions, or when
     * the "tab" extra equals XIN_YOU_TAB_KEY. A null intent gives false.
     */
    public final boolean shouldSelectXinYouTab(Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        // Checked before the profile and the extra, so a matching URI wins outright.
        if (uri != null) {
            // getQueryParameter throws on a non-hierarchical URI; such a failure is logged and the
            // check falls through to the profile and extra tests.
            try {
                String tab = uri.getQueryParameter("tab");
                if (TextUtils.equals(tab, "match")) {
                    // Clearing the data means a later check of this same intent no longer matches
                    // through the URI.
                    intent.setData(null);
                    return true;
                }
            } catch (Exception e) {
                Log.errorWithCrashLog(TAG, "parse scheme error.", e);
            }
        }
        UserProfile profile = ProfileLoadHelper.getInstance().getData();
        // With no loaded profile, only the extra can give true.
        return (profile != null && CollectionUtils.isNotEmpty(profile.mTalriVanQuestions))
                || StringUtil.isEqual(intent.getStringExtra("tab"), XIN_YOU_TAB_KEY);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the same check as onCreate for an intent delivered to the running activity;
        // viewPager has already been set by then.
        if (shouldSelectXinYouTab(intent)) {
            ViewPager2 pager = viewPager;
            if (pager != null) {
                pager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public String getPageName() {
        return "talrivan_page";
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabPagerAdapter adapter = new TabPagerAdapter(this);
        adapter.addTab(new MyAnswerFragment(), R.layout.ling_xi_tab_text, getString(R.string.social_ling_xi), 0);
        adapter.addTab(new CommonFragment(), R.layout.ling_xi_tab_text, getString(R.string.social_xin_you_ling_xi), 0);
        viewPager.setAdapter(adapter);
        // Swiping is turned off, so pages change only through the tabs or setCurrentItem.
        viewPager.setUserInputEnabled(false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Walks every tab instead of relying on onTabUnselected, restyling all headers in
                // one pass: 20 for the selected tab's text and 16 for the rest.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabLayout1 = tabLayout.getTabAt(i);
                    // Tabs that have no custom view yet are skipped, as they have no tab_text to
                    // restyle.
                    if (tabLayout1 == null || tabLayout1.getCustomView() == null) {
                        continue;
                    }
                    View view = tabLayout1.getCustomView();
                    TextView tabText = view.findViewById(R.id.tab_text);
                    if (tab == tabLayout1 ) {
                        tabText.setSelected(true);
                        tabText.setTextSize(20);
                        // Index 0 is the first page and index 1 the second; the key that is
                        // reported depends on which one was chosen.
                        String key = i == 0 ? "lingxiwenda_click" : "xinyoulingxi_click";
                        EventTracker.trackPage(TalriVanActivity.this, key);
                    } else {
                        tabText.setSelected(false);
                        tabText.setTextSize(16);
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The mediator creates one tab per adapter page and hands each tab to bindTabView to build
        // its header.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTabView(adapter, tab, position)).attach();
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
        PageManger.onTracePageEnd(this,"onStart",true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this,"onResume",true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause",true);
        super.onPause();
        PageManger.onTracePageEnd(this,"onPause",true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    public final void bindTabView(TabPagerAdapter adapter, TabLayout.Tab tab, int position) {
        // Inflates with no parent, so the root layout attributes from the XML are dropped.
        View view = LayoutInflater.from(this).inflate(adapter.getLayoutRes(position), null);
        TextView tabText = view.findViewById(R.id.tab_text);
        tabText.setText(adapter.getTitle(position));
        // 这里可以自定义TabView
        tab.setCustomView(view);
    }
}
