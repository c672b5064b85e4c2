/*
 * A fragment that inflates the single-list layout and gives BaseFragment one presenter, a
 * FollowEachMessageLoadPresenter bound to this fragment.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.moment.msg.follow.each.FollowEachMessageLoadPresenter;

import java.util.List;

import app.base2.BaseFragment;

public class SingleListFragment extends BaseFragment {

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.single_list_fragment, container, false);
  }

  @Nullable
  @Override
  public List<BasePresenter> getPresenters() {
    // Each call builds a new presenter, and the raw one-element list is returned as
    // List<BasePresenter> without a type check.
    return ListFactory.toList(new FollowEachMessageLoadPresenter(this));
  }
}
