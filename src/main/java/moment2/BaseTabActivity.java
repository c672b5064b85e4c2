/*
 * Abstract activity that hosts a TabLayout above a ViewPager2, with the same lifecycle tracing as
 * BaseTracedActivity. onCreate inflates getLayoutResId, binds the two widgets and calls initView.
 * initView asks the subclass for its adapter once, turns off swiping and adds a listener that
 * moves the selected state between the tabs' text views. It then attaches a TabLayoutMediator that
 * builds each tab's custom view from the adapter's layout and title.
 */
package moment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.meldenex.social.R;
import com.efs.sdk.launch.LaunchManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.umeng.pagesdk.PageManger;

import common.TabPagerAdapter;

import app.base2.BaseActivity;

/**
 * tab基类
 */
public abstract class BaseTabActivity extends BaseActivity {

    /**
     * Both fields are null until onCreate has set the content view.
     */
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    /**
     * @return tab页adapter
     */
    @NonNull
    public abstract TabPagerAdapter createAdapter();

    /**
     * An overriding layout must still contain the tab_layout and view_pager ids, because onCreate
     * looks them up directly.
     */
    public @LayoutRes
    int getLayoutResId() {
        return R.layout.tab_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // The content view must be set and both fields bound before initView, which uses them at
        // once.
        setContentView(getLayoutResId());
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        initView();
        PageManger.onTracePageEnd(this, "onCreate", true);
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

    private void configureTab(TabPagerAdapter adapter, TabLayout.Tab tab, int position) {
        // Inflated without a parent. Each tab layout must contain a TextView with id tab_text,
        // which receives the adapter's title.
        View tabView = LayoutInflater.from(this).inflate(adapter.getLayoutRes(position), null);
        TextView title = tabView.findViewById(R.id.tab_text);
        title.setText(adapter.getTitle(position));
        tab.setCustomView(tabView);
    }

    private void initView() {
        TabPagerAdapter adapter = createAdapter();
        viewPager.setAdapter(adapter);
        // With swiping turned off, pages change only through the tabs or from code.
        viewPager.setUserInputEnabled(false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Visits every tab and marks only the chosen one's text as selected, so selector
                // state on tab_text follows the current tab. Tabs without a custom view are
                // skipped.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                    if (null != tabAt && null != tabAt.getCustomView()) {
                        TextView title = tabAt.getCustomView().findViewById(R.id.tab_text);

                        if (tabAt == tab) {
                            title.setSelected(true);
                        } else {
                            title.setSelected(false);
                        }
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

        // The mediator fills the TabLayout from the adapter's item count and calls configureTab
        // for each position.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> configureTab(adapter, tab, position)).attach();
    }
}
