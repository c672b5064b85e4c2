/*
 * Fills the profile's "about me" section from the user held in the activity-scoped
 * ProfileViewModel. onCreate must run first to obtain the view model; onViewCreated then finds the
 * container, shows or hides it, and calls renderAboutMe. renderAboutMe lays the entries out as
 * rows of icon-and-text items, at most two per row, opening a new row when the second would not
 * fit the width measured from the screen.
 */
package com.meldenex.social.ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;

import core.BaseFragment;

import viewmodel.ProfileViewModel;

public class ProfileAboutPresenter extends BasePresenter {
    public ProfileViewModel viewModel;
    public LinearLayout aboutGroup;

    public ProfileAboutPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View fragmentRootView) {
        super.onViewCreated(fragmentRootView);
        aboutGroup = fragmentRootView.findViewById(R.id.about_me_group);
        // Without the container the section is absent from this layout, and renderAboutMe is not
        // called, since it uses aboutGroup.
        if (aboutGroup == null) {
            return;
        }
        UserInfo user = viewModel.getUserInfo().getValue();
        // An empty list hides the group, yet renderAboutMe still runs and leaves it empty.
        if (user != null && user.mAboutMe != null && !user.mAboutMe.isEmpty()) {
            aboutGroup.setVisibility(View.VISIBLE);
        } else {
            aboutGroup.setVisibility(View.GONE);
        }
        renderAboutMe();
    }

    public void renderAboutMe() {
        UserInfo user = viewModel.getUserInfo().getValue();
        // 清除已有的子布局
        ViewUtil.removeAllViews(aboutGroup);
        // Clearing happens before this check, so a user without entries ends up with no rows.
        if (user == null || user.mAboutMe == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        int cnt = user.mAboutMe.size();
        ViewGroup rowltContainer;
        ImageTextGroup itemView;
        int marginRight = rootView.getResources().getDimensionPixelSize(R.dimen.about_middle_margin);
        // Room for one row: screen width minus the outer margin on both sides minus one gap.
        // Example: a 1080 screen, 32 side margin and 16 gap give 1080 - 64 - 16 = 1000.
        int maxLength = ViewUtil.getScreenWidth(rootView.getContext())
                - rootView.getResources().getDimensionPixelSize(R.dimen.about_left_right_margin) * 2
                - marginRight;
        int curLength = 0;
        int itemWidth;
        int leftMargin;

        rowltContainer = null;
        for (int i = 0; i < cnt; i++) {
            itemView = (ImageTextGroup) inflater.inflate(R.layout.profile_about_me_line_item, null, false);
            itemView.setText(user.mAboutMe.get(i).mName);
            Glide.with(rootView)
                    .load(user.mAboutMe.get(i).mIcon)
                    .into(itemView.getImageView());
            // Measures the detached item so its width can decide the row before it is added.
            itemView.measure(0, 0);
            itemWidth = itemView.getMeasuredWidth();

            // Trace with maxLength 1000 and gap 16: a 600 item opens a row (curLength 600); a 300
            // item fits (916 ≤ 1000), joins with left margin 16 and resets curLength; the next
            // item opens a row. A 450 second item (1066 > 1000) would have opened its own row
            // instead.
            if (curLength == 0 || (curLength + marginRight + itemWidth) > maxLength) {
                rowltContainer = (ViewGroup) inflater.inflate(R.layout.profile_about_me_line,
                        aboutGroup, false);
                aboutGroup.addView(rowltContainer);
                curLength = itemWidth;
                leftMargin = 0;
            } else {
                leftMargin = marginRight;
                // after a second item the next one starts a new row
                curLength = 0;
            }
            rowltContainer.addView(itemView);
            // Only an item joining a row gets the gap as its left margin; the first item of a row
            // keeps margin 0.
            if (leftMargin > 0) {
                ViewUtil.setMargins(itemView, leftMargin, 0, 0, 0);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the activity, so every profile presenter reads the same user.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel.class);
    }
}
