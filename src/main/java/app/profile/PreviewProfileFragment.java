/*
 * Profile screen built on RecommendProfileFragment that supplies its own presenter list and
 * restyles the root view. getPresenters first checks the view model's profile LiveData. With no
 * value it finishes the host activity and returns an empty list; otherwise it returns eleven
 * presenters, each constructed with this fragment. onViewCreated runs the parent setup before
 * changing the background and padding.
 */
package app.profile;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.profile.presenter.ProfileIPPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileLogPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileMbtiPresenter;
import com.meldenex.social.ui.profile.presenter.SharePresenter;
import com.meldenex.social.ui.profile.preview.PreviewAboutPresenter;
import com.meldenex.social.ui.profile.preview.PreviewAlbumPresenter;
import com.meldenex.social.ui.profile.preview.PreviewBasicInfoPresenter;
import com.meldenex.social.ui.profile.preview.PreviewFriendDescPresenter;
import com.meldenex.social.ui.profile.preview.PreviewInterestingPresenter;
import com.meldenex.social.ui.profile.preview.PreviewTalriVanPresenter;
import com.meldenex.social.ui.profile.preview.PreviewMomentPresenter;
import com.meldenex.social.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.RecommendProfileFragment;

public class PreviewProfileFragment extends RecommendProfileFragment {

  private void init() {
  }

  @Override
  public List<BasePresenter> getPresenters() {
    // Created before the check so the early return still hands back a non-null, empty list.
    List<BasePresenter> presenters = new ArrayList<>();
    // Without profile data there is nothing to preview.
    if (getViewModel().getProfileLiveData().getValue() == null) {
      // requireActivity throws if the fragment is not attached. finish does not stop this method,
      // so the return below is still needed to skip building presenters.
      requireActivity().finish();
      return presenters;
    }

    // Each presenter receives this fragment. The list is returned in the order the presenters are
    // added here.
    presenters.add(new PreviewBasicInfoPresenter(this));
    presenters.add(new PreviewInterestingPresenter(this));
    presenters.add(new PreviewFriendDescPresenter(this));
    presenters.add(new PreviewAboutPresenter(this));
    presenters.add(new PreviewAlbumPresenter(this));
    presenters.add(new ProfileIPPresenter(this));
    presenters.add(new ProfileLogPresenter(this));
    presenters.add(new ProfileMbtiPresenter(this));
    presenters.add(new PreviewTalriVanPresenter(this));
    presenters.add(new PreviewMomentPresenter(this));
    presenters.add(new SharePresenter(this));

    return presenters;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The parent call runs first so the view hierarchy is set up before its background and padding
    // are overridden.
    super.onViewCreated(view, savedInstanceState);
    view.setBackgroundColor(0xfff0f2fa);
    // The padding is given in dp and converted with ViewUtil.dpToPx; left, right and bottom are
    // set to 0, which replaces any padding the layout declared.
    view.setPadding(0, ViewUtil.dpToPx(12), 0, 0);
    // The layout must contain profileContentLayout, because findViewById returns null otherwise
    // and this call would then fail.
    view.findViewById(R.id.profileContentLayout)
        .setPadding(0, 0, 0, ViewUtil.dpToPx(24));
  }
}
