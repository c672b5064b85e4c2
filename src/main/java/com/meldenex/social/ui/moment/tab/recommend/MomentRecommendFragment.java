/*
 * Hosts the recommend moments page. It inflates the swipe-refresh list layout and supplies three
 * presenters through ListFactory: score check, say-hi and recommend loading. It reports page start
 * on resume and page end on pause to QtTrackAgent under the same name that getScreenName returns.
 */
package com.meldenex.social.ui.moment.tab.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.tab.MomentSayHiPresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.quick.qt.analytics.QtTrackAgent;

import java.util.List;

public class MomentRecommendFragment extends BaseFragment {
    @Override
    public @Nullable
    List<BasePresenter> getPresenters() {
        // The presenters are handed over in this order: CheckScorePresenter, MomentSayHiPresenter,
        // RecommendLoadPresenter. Each receives this fragment.
        return ListFactory.listOf(new CheckScorePresenter(this),new MomentSayHiPresenter(this),new RecommendLoadPresenter(this));
    }

    @Override
    public String getScreenName() {
        return "moment_recommend_page";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.moment_swipe_refresh_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause(); //不可以省略
        // Pairs with onPageStart in onResume, so each visible period is reported as one start and
        // one end under the same page name.
        QtTrackAgent.onPageEnd("moment_recommend_page");
    }

    @Override
    public void onResume() {
        super.onResume(); //不可以省略
        QtTrackAgent.onPageStart("moment_recommend_page");
    }
}
