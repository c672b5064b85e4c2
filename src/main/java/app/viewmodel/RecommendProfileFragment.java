/*
 * Fragment that shows another user's profile as a column of section presenters. It reads the
 * profile from a view model scoped to the host activity, so whoever opens the page must put the
 * profile there first; without it, the activity is closed and no presenters are made. The
 * score-check presenter is added only when this fragment is not nested in a parent fragment.
 */
package app.viewmodel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.profile.presenter.ProfileAboutPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileAlbumPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileBasicInfoPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileFriendDescPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileIPPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileInterestingPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileLogPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileMbtiPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileMomentPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileResortViewPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileSayHiPresenter;
import com.meldenex.social.ui.profile.presenter.ProfileTalriVanPresenter;
import com.meldenex.social.ui.profile.presenter.RecommendReasonPresenter;
import com.meldenex.social.ui.profile.presenter.SharePresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseFragment;

/**
 * Another user's profile (recommend card or profile page) as a stack of section presenters that
 * share the activity-scoped RecommendProfileViewModel.
 */
public class RecommendProfileFragment extends BaseFragment {

    /**
     * Filled on the first call to getViewModel. Because the field is public it can be read
     * directly, but it is still null before that call.
     */
    public RecommendProfileViewModel viewModel;

    @NonNull
    public RecommendProfileViewModel getViewModel() {
        if (viewModel == null) {
            // Scoping to requireActivity rather than to this fragment gives every fragment of the
            // same activity the same instance. requireActivity throws IllegalStateException if the
            // fragment is not attached.
            viewModel = new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class);
        }
        return viewModel;
    }

    @Override
    public List<BasePresenter> getPresenters() {
        List<BasePresenter> presenters = new ArrayList<>();
        // getValue stays null until something sets the profile, so the page finishes its host
        // activity instead of showing empty sections.
        if (getViewModel().getProfileLiveData().getValue() == null) {
            requireActivity().finish();
            // Returning the empty list means no section presenter is built for a page that is
            // closing.
            return presenters;
        }
        // Each section presenter is constructed with this fragment as its host, and the list keeps
        // the order in which they are added.
        presenters.add(new ProfileResortViewPresenter(this));
        presenters.add(new ProfileBasicInfoPresenter(this));
        presenters.add(new RecommendReasonPresenter(this));
        presenters.add(new ProfileInterestingPresenter(this));
        presenters.add(new ProfileFriendDescPresenter(this));
        presenters.add(new ProfileAboutPresenter(this));
        presenters.add(new ProfileAlbumPresenter(this));
        presenters.add(new ProfileIPPresenter(this));
        presenters.add(new ProfileLogPresenter(this));
        presenters.add(new ProfileMbtiPresenter(this));
        presenters.add(new ProfileTalriVanPresenter(this));
        presenters.add(new ProfileMomentPresenter(this));
        presenters.add(new SharePresenter(this));
        presenters.add(new ProfileSayHiPresenter(this));
        // A card of the recommend tab leaves the say-hi checks to RecommendFragment's presenter.
        if (getParentFragment() == null) {
            presenters.add(new CheckScorePresenter(this));
        }
        return presenters;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment_recommend, container, false);
    }
}
