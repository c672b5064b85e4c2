package app.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.ui.main.LocationUpdatePresenter;
import com.meldenex.social.ui.main.NewMsgNotifyPresenter;
import com.meldenex.social.ui.moment.tab.MomentTabFragment;
import com.meldenex.social.ui.recommend.RecommendFragment;
import com.meldenex.social.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base2.BaseFragment;
import app.message.MessageFragment;
import app.my.MyFragment;
import app.viewmodel.RecommendProfileViewModel;
import pelnovel.PelnoVelFragment;

/**
 * The main screen: a bottom tab bar over the tab pages. Each page is made when its tab is first
 * selected and then kept, hidden while another tab shows (and held at STARTED, so only the shown
 * page is resumed). social://home?tab=recommend|find|message|my|pelnovel links select a tab and
 * hand the link on to its page.
 */
public class MainFragment extends BaseFragment {
    public static final String TAG = "MainFragment";

    /**
     * One bottom tab: its name in the tab link parameter, its title, the page name it reports
     * when its page names none, and its page.
     */
    public abstract static class Tab {
        public final String name;
        @StringRes
        public final int titleRes;
        public final String pageName;
        public BaseFragment fragment;

        public Tab(String name, @StringRes int titleRes, String pageName) {
            this.name = name;
            this.titleRes = titleRes;
            this.pageName = pageName;
        }

        public abstract BaseFragment create();

        /**
         * Hands a social://home link on to the page, which exists by then.
         */
        public void handleScheme(Intent intent) {
        }

        /**
         * The shown tab was tapped again.
         */
        public void onReselected() {
        }
    }

    public final List<Tab> tabs = createTabs();
    public TabLayout tabLayout;
    public int currentIndex = -1;

    /**
     * The tabs in bar order. LocationUpdatePresenter asks for location only while tab 0 shows;
     * MomentTabPresenter reads main tab 1 as the find tab.
     */
    public List<Tab> createTabs() {
        List<Tab> list = new ArrayList<>();
        list.add(new Tab("recommend", R.string.main_tab_recommend, "recommend_page") {
            @Override
            public BaseFragment create() {
                return new RecommendFragment();
            }
        });
        list.add(new Tab("find", R.string.main_tab_find, "moment_recommend_page") {
            @Override
            public BaseFragment create() {
                return new MomentTabFragment();
            }

            @Override
            public void handleScheme(Intent intent) {
                ((MomentTabFragment) fragment).onNewIntent(intent);
            }

            @Override
            public void onReselected() {
                ((MomentTabFragment) fragment).refreshMoments();
            }
        });
        list.add(new Tab("pelnovel", R.string.main_tab_pelnovel, "blind_box_page") {
            @Override
            public BaseFragment create() {
                return new PelnoVelFragment();
            }

            @Override
            public void handleScheme(Intent intent) {
                ((PelnoVelFragment) fragment).readPelnoVelId(intent);
            }
        });
        list.add(new Tab("message", R.string.main_tab_message, "message_page") {
            @Override
            public BaseFragment create() {
                return new MessageFragment();
            }

            @Override
            public void handleScheme(Intent intent) {
                String userId = intent.getData().getQueryParameter("userId");
                if (!TextUtils.isEmpty(userId)) {
                    IMUtils.chatWithUser(requireActivity(), userId, null, null, null);
                }
            }
        });
        list.add(new Tab("my", R.string.main_tab_my, "personal_page") {
            @Override
            public BaseFragment create() {
                return new MyFragment();
            }
        });
        return list;
    }

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        return Arrays.asList(new LocationUpdatePresenter(this), new NewMsgNotifyPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        for (Tab tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab.titleRes), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Tab selected = tabs.get(tab.getPosition());
                if (selected.fragment != null) {
                    selected.onReselected();
                }
            }
        });
        selectTab(0);
        handleSchemeIntent(requireActivity().getIntent());
    }

    public final void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null && index != currentIndex) {
            tab.select();
        }
    }

    /**
     * Adds the page on first selection, shows it and hides the others.
     */
    public final void showTab(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (i == index) {
                if (tab.fragment == null) {
                    tab.fragment = tab.create();
                    transaction.add(R.id.main_tab_container, tab.fragment, tab.name);
                } else {
                    transaction.show(tab.fragment);
                }
                transaction.setMaxLifecycle(tab.fragment, Lifecycle.State.RESUMED);
            } else if (tab.fragment != null) {
                transaction.hide(tab.fragment);
                transaction.setMaxLifecycle(tab.fragment, Lifecycle.State.STARTED);
            }
        }
        // Now, so a link handed on right after the selection finds the page attached.
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
        new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class).getCountLiveData().setValue(index);
        Log.verbose(TAG, "show tab " + tabs.get(index).name);
    }

    /**
     * social://home?tab=NAME selects that tab and hands the link to its page (a find subTab, a
     * message userId, a pelnovel pelnoVelId). Links without a known tab change nothing.
     */
    public void handleSchemeIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || tabLayout == null) {
            return;
        }
        String name = data.getQueryParameter("tab");
        Log.verbose(TAG, "scheme " + data);
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (tab.name.equals(name)) {
                selectTab(i);
                tab.handleScheme(intent);
                return;
            }
        }
    }

    public void onNewIntent(Intent intent) {
        handleSchemeIntent(intent);
    }

    /**
     * The shown page's own name where it reports one (the find tab names its sub page), else the
     * tab's page name; empty before any tab shows.
     */
    public String getCurrentPageName() {
        if (currentIndex < 0) {
            return "";
        }
        Tab tab = tabs.get(currentIndex);
        String screenName = tab.fragment != null ? tab.fragment.getScreenName() : "";
        return TextUtils.isEmpty(screenName) ? tab.pageName : screenName;
    }
}
