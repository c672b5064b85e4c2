package app.ui.fragment;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import app.base.MomentBasicInfoListener;
import app.ui.item.BaseItemView;

/**
 * Item view whose only work is binding the follow_emp layout.
 */
public class FollowEmptyItemView extends BaseItemView {
  public FollowEmptyItemView(@NonNull PageLoadPresenter adapter, MomentBasicInfoListener listener) {
    super(adapter, listener);

    setLayout(R.layout.follow_emp);
  }
}
