/*
 * Builds the user's own profile screen by inflating its layout and returning the presenters that
 * each drive one section of it. Every presenter receives this fragment. The activity-scoped
 * RecommendProfileViewModel must already hold a profile; otherwise the screen closes itself before
 * any presenter is created.
 */
package com.meldenex.social.ui.profile.self;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

public class SelfProfileFragment extends BaseFragment {

    public static final String TAG = "MyProfileFragment";

    public RecommendProfileViewModel viewModel;

    @NonNull
    private RecommendProfileViewModel getViewModel() {
        if (viewModel == null) {
            this.viewModel = new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class);
        }
        return viewModel;
    }

    @Override
    public List<BasePresenter> getPresenters() {
        List<BasePresenter> result = new ArrayList<>();
        // With no profile loaded there is nothing to show, so the host activity is finished and an
        // empty presenter list is returned.
        if (getViewModel().getProfileLiveData().getValue() == null) {
            requireActivity().finish();
            return result;
        }

        result.add(new SelfProfileResortViewPresenter(this));
        result.add(new SelfProfileBasicInfoPresenter(this));
        result.add(new SelfProfileInterestingPresenter(this));
        result.add(new SelfProfileDescPresenter(this));
        result.add(new SelfProfileAboutPresenter(this));
        result.add(new SelfProfileAlbumPresenter(this));
        result.add(new SelfProfileScorePresenter(this));
        result.add(new SelfProfileMbtiPresenter(this));
        result.add(new SelfProfileTalriVanPresenter(this));
        result.add(new SelfProfileMomentPresenter(this));
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_fragment_self, container, false);
    }
}
