/*
 * Fills the about-me section of a profile tab from the activity-scoped profile view model. When
 * the root view is set, the group is shown only if the profile has about-me entries, and then the
 * entries are laid out. Each entry is inflated as an icon-and-text item, measured, and placed into
 * line containers of at most two items, with a middle margin before the second. The group's first
 * child is kept across rebuilds, while earlier lines are removed.
 */
package com.meldenex.social.ui.profile.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;

import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

public class ProfileAboutPresenter extends BasePresenter {

    public LinearLayout aboutGroup;

    public RecommendProfileViewModel viewModel;

    public ProfileAboutPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the host activity rather than the fragment, so this presenter reads the same
        // profile the activity loaded.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        aboutGroup = rootView.findViewById(R.id.about_me_group);
        // Layouts without the about-me group are skipped entirely.
        if (aboutGroup == null) {
            return;
        }
        UserProfile user = viewModel.getProfileLiveData().getValue();
        if (user != null && user.mAboutMe != null && !user.mAboutMe.isEmpty()) {
            aboutGroup.setVisibility(View.VISIBLE);
        } else {
            aboutGroup.setVisibility(View.GONE);
        }
        populateAboutMe();
    }

    /**
     * Rebuilds from scratch on each call; with no profile or a null list, only the kept first
     * child remains.
     */
    public void populateAboutMe() {
        UserProfile user = viewModel.getProfileLiveData().getValue();
        ViewUtil.removeChildrenExceptFirst(aboutGroup);

        if (user != null && user.mAboutMe != null) {
            final LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            ViewGroup lineContainer = null;
            int lineWidth = 0;
            final int childNum = user.mAboutMe.size();
            int middleMargin = rootView.getResources()
                    .getDimensionPixelSize(R.dimen.about_middle_margin);
            // The width a line may use: screen width minus both side margins and one middle
            // margin.
            int lineAvailableWidth = ViewUtil.getScreenWidth(rootView.getContext())
                    - rootView.getResources()
                    .getDimensionPixelSize(R.dimen.about_left_right_margin) * 2 - middleMargin;

            for (int i = 0; i < childNum; ++i) {
                ImageTextGroup child = (ImageTextGroup) inflater.inflate(
                        R.layout.profile_about_me_line_item,
                        null,
                        false
                );
                child.setText(user.mAboutMe.get(i).mName);
                Glide.with(rootView)
                        .load(user.mAboutMe.get(i).mIcon)
                        .into(child.getImageView());

                // Measuring with unspecified specs (0) gives the item's natural width, which
                // decides whether it fits beside the previous item.
                child.measure(0, 0);
                int margin = 0;
                int childWidth = child.getMeasuredWidth();
                // Example with 600 available and a middle margin of 20: a first item of 250 starts
                // a line, and lineWidth becomes 250. A second item of 300 gives 250+20+300=570,
                // which fits, so it joins that line with margin 20. A second item of 340 would
                // give 610 and start a new line instead.
                if (lineWidth == 0 || lineWidth + middleMargin + childWidth > lineAvailableWidth) {
                    lineContainer = (ViewGroup) inflater.inflate(
                            R.layout.profile_about_me_line,
                            aboutGroup,
                            false
                    );
                    aboutGroup.addView(lineContainer);
                    margin = 0;
                    lineWidth = childWidth;
                } else {
                    // a line holds at most two items: the next one starts a new line
                    margin = middleMargin;
                    lineWidth = 0;
                }

                lineContainer.addView(child);
                // Only the second item on a line gets the left margin.
                if (margin > 0) {
                    ViewUtil.setMargins(
                            child,
                            margin,
                            0,
                            0,
                            0
                    );
                }
            }
        }
    }
}
