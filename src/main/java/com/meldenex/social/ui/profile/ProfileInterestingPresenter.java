/*
 * Renders the user's interest tags on the profile as rows of three icon-and-text items inside
 * interestingGroup. renderInterests clears the group, hides it when there are no interests, and
 * inflates one row layout per three tags; bindInterestItem fills one slot and highlights tags
 * marked as matching when the viewer is looking at someone else's profile. Both read the user from
 * the activity-scoped ProfileViewModel set in onCreate.
 */
package com.meldenex.social.ui.profile;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.ProfileTag;
import com.meldenex.social.model.RelationChecker;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import core.BaseFragment;

import viewmodel.ProfileViewModel;

public class ProfileInterestingPresenter extends BasePresenter {
    public ProfileViewModel viewModel;
    public LinearLayout interestingGroup;

    public ProfileInterestingPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(@NonNull View fragmentRootView) {
        super.onViewCreated(fragmentRootView);
        interestingGroup = fragmentRootView.findViewById(R.id.interesting_group);
        if (interestingGroup != null) {
            renderInterests();
        }
    }

    public final void bindInterestItem(ImageTextGroup interestingItem, ProfileTag interestingData) {
        // A null slot or tag leaves the slot as inflated.
        if (interestingItem == null || interestingData == null) {
            return;
        }
        interestingItem.setText(interestingData.mName);
        UserInfo user = viewModel.getUserInfo().getValue();
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(rootView)
                .load(interestingData.mIcon)
                .placeholder(R.drawable.tag_ico_null);
        drawableRequestBuilder.into(interestingItem.getImageView());
        // Matches are never highlighted on the viewer's own profile, even when flagged.
        if (interestingData.mIsMatch && user != null && !RelationChecker.isSelf(user.mId)) {
            interestingItem.getTextView().setTextColor(0xffff79a9);
            interestingItem.setBackgroundResource(R.drawable.profile_interesting_match_item_bg);
        }
    }

    public void renderInterests() {
        UserInfo user = viewModel.getUserInfo().getValue();
        // Cleared first so that re-rendering does not stack rows.
        ViewUtil.removeAllViews(interestingGroup);
        if (user == null || user.mInterestsData == null || user.mInterestsData.isEmpty()) {
            interestingGroup.setVisibility(View.GONE);
            return;
        }
        interestingGroup.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        int cnt = user.mInterestsData.size();
        View rowltContainer;
        ImageTextGroup item1, item2, item3;
        // Example with 5 tags: i=0 fills the slots with tags 0, 1 and 2; i=3 fills tags 3 and 4
        // and hides the third slot; the loop ends at i=6.
        for (int i = 0; i < cnt; i += 3) {
            rowltContainer = inflater.inflate(R.layout.profile_intresting_line,
                    interestingGroup, false);
            item1 = rowltContainer.findViewById(R.id.interesting_item_1);
            item2 = rowltContainer.findViewById(R.id.interesting_item_2);
            item3 = rowltContainer.findViewById(R.id.interesting_item_3);
            bindInterestItem(item1, user.mInterestsData.get(i));
            if (i + 1 < cnt) {
                bindInterestItem(item2, user.mInterestsData.get(i + 1));
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
                // lines up with the columns above.
                item2.setVisibility(View.INVISIBLE);
            }
            if (i + 2 < cnt) {
                bindInterestItem(item3, user.mInterestsData.get(i + 2));
            } else {
                item3.setVisibility(View.INVISIBLE);
            }
            interestingGroup.addView(rowltContainer);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel.class);
    }
}
