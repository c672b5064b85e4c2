/*
 * A fragment that inflates a swipe-refresh list and returns three presenters, for score check,
 * say-hi and followed moments, each built on this fragment. It reports "follow_page" as its screen
 * name.
 */
package profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.tab.FollowMomentPresenter;
import com.meldenex.social.ui.moment.tab.MomentSayHiPresenter;
import com.meldenex.social.ui.moment.tab.TripleListFactory;
import com.meldenex.social.ui.recommend.CheckScorePresenter;

import app.base2.BaseFragment;

import java.util.List;

/**
 * Follow page of the moments tab: the moments of the users the current user follows.
 */
public class ProfileDraft extends BaseFragment {

  @Override
  public @Nullable
  List<BasePresenter> getPresenters() {
    // Three new presenters are built on each call, always in this order.
    return TripleListFactory.listOfThree(
        new CheckScorePresenter(this),
        new MomentSayHiPresenter(this),
        new FollowMomentPresenter(this)
    );
  }

  @Override
  public String getScreenName() {
    // The same fixed name for every instance, whatever the class name suggests.
    return "follow_page";
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.moment_swipe_refresh_list, container, false);
  }
}
