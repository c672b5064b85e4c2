package app.ui.fragment;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import app.base.MomentBasicInfoListener;
import app.follow.FollowMessageAdapter;

/**
 * Follow list adapter whose only addition is the follow_emp empty layout.
 */
public class FollowEmptyItemView extends FollowMessageAdapter {
  public FollowEmptyItemView(@NonNull PageLoadPresenter adapter, MomentBasicInfoListener listener) {
    super(adapter, listener);

    setEmptyLayout(R.layout.follow_emp);
  }
}
