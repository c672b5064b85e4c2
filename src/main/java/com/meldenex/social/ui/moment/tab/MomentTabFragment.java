/*
 * Hosts the moment tab: it creates one MomentTabPresenter, inflates the tab layout and pushes the
 * title bar below the status bar. Screen naming, manual refresh and incoming intents are all
 * forwarded to that presenter. Each of these checks the presenter for null first, because the
 * presenter only exists after getPresenters has run.
 */
package com.meldenex.social.ui.moment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.ViewUtil;

import app.base2.BaseFragment;

import java.util.List;

public class MomentTabFragment extends BaseFragment {

  public MomentTabPresenter presenter;

  /**
   * Assigns the field as a side effect, so the fragment's other methods only reach the presenter
   * once the base class has called this.
   */
  @Override
  public @Nullable
  List<BasePresenter> getPresenters() {
    presenter = new MomentTabPresenter(this);
    return SingletonListFactory.singletonList(presenter);
  }

  @Override
  public String getScreenName() {
    // Before getPresenters runs there is no presenter, so a fixed recommend-page name is reported
    // instead.
    return presenter != null ? presenter.getCurrentPageName() : "moment_recommend_page";
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.moment_tab_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getAppContext());
    View layout = view.findViewById(R.id.title_layout);
    // Only the top margin is set, to the status bar height measured from the application context.
    // The other three margins become 0, so the title layout sits just under the status bar.
    ViewUtil.setMargins(layout, 0, statusBarHeight, 0, 0);

  }

  public void refreshMoments() {
    // A refresh requested before the presenter exists does nothing; it is not queued.
    if (presenter != null) {
      presenter.postCurrentTab();
    }
  }

  /**
   * Without a presenter and its pages, the intent is reposted to the main handler. handleIntent
   * comes back here, so it keeps retrying on every pass until the view has been created.
   */
  public void onNewIntent(Intent intent) {
    if (presenter != null && presenter.viewPager != null) {
      presenter.selectTabFromIntent(intent);
    } else {
      // retry once the presenter has its view
      MainThreadPoster.getMainHandler().post(() -> handleIntent(intent));
    }
  }

  /**
   * A final entry point whose only step is calling onNewIntent, which is also the target of the
   * reposted retry.
   */
  public final void handleIntent(Intent intent) {
    onNewIntent(intent);
  }

}
