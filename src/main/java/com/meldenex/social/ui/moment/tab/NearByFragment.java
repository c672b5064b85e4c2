/*
 * Shows the nearby feed inside a swipe-refresh list. It registers three presenters that share this
 * fragment, and NearByPresenter builds the list. Analytics page tracking is paired with the
 * fragment lifecycle: it starts in onResume and ends in onPause, under the same fixed name that
 * getScreenName returns.
 */
package com.meldenex.social.ui.moment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.quick.qt.analytics.QtTrackAgent;

import app.base2.BaseFragment;

import java.util.List;

public class NearByFragment extends BaseFragment {

  @Override
  public @Nullable
  List<BasePresenter> getPresenters() {
    // Creates a fresh list of three new presenters on each call, returned in a fixed order.
    return TripleListFactory.listOfThree(
        new CheckScorePresenter(this),
        new MomentSayHiPresenter(this),
        new NearByPresenter(this)
    );
  }

  @Override
  public String getScreenName() {
    return "nearby_page";
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.moment_swipe_refresh_list, container, false);

    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Must use the same name as onPageStart so the tracker can pair the two calls.
    QtTrackAgent.onPageEnd("nearby_page");
  }

  @Override
  public void onResume() {
    super.onResume();
    QtTrackAgent.onPageStart("nearby_page");
  }
}
