/*
 * Fills a flow layout with the profile's interest tags, each an icon and a label, reading the
 * profile from the activity-scoped RecommendProfileViewModel. setRootView binds once when the
 * group exists. bindInterests clears old rows, picks a tag count and row width, and lets
 * FlowLayoutUtil build the rows, asking createItemView for each position, which calls bindItem.
 * isInterestLimited and getMaxCount are overridable limits that default to no limit.
 */
package com.meldenex.social.ui.profile.presenter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.FlowLayoutUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseFragment;

public class ProfileInterestingPresenter extends BasePresenter {

	public RecommendProfileViewModel viewModel;

	public LinearLayout interestGroup;

	public ProfileInterestingPresenter(@NonNull BaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
	}

	@Override
	public void setRootView(@NonNull View rootView) {
		super.setRootView(rootView);

		interestGroup = rootView.findViewById(R.id.interesting_group);
		if (interestGroup != null) {
			bindInterests();
		}
	}

	public void bindInterests() {
		UserProfile profile = viewModel.getProfileLiveData().getValue();
		// Children after the first are removed before each bind so repeated calls do not pile up
		// rows; the first child is kept.
		ViewUtil.removeChildrenExceptFirst(interestGroup);
		if (profile == null || profile.mInterestsData == null || profile.mInterestsData.isEmpty()) {
			interestGroup.setVisibility(View.GONE);
			return;
		}

		interestGroup.setVisibility(View.VISIBLE);
		// Capping at the list size keeps the count no larger than the tags available to
		// get(position) in createItemView.
		int maxCount = Math.min(getMaxCount(), profile.mInterestsData.size());
		int containerWidth = ViewUtil.getScreenWidth(SocialApp.a()) - ViewUtil.dpToPx(56);
		// Only with limiting on and on the signed-in user's own profile: at most 5 tags and 24 dp
		// less width. E.g. 1080 px minus dpToPx(56) = 168 gives 912 px, and minus dpToPx(24) = 72
		// it becomes 840 px.
		if (isInterestLimited() && CurrentUser.isCurrentUser(profile.mId)) {
			maxCount = Math.min(maxCount, 5);
			containerWidth -= ViewUtil.dpToPx(24);
		}
		int spaceBetweenTags = ViewUtil.dpToPx(8);
		FlowLayoutUtil.fillFlowLayout(rootView.getContext(), interestGroup, R.layout.profile_intresting_line, containerWidth, 0, spaceBetweenTags, 100, maxCount, (inflater, position) -> createItemView(profile, inflater, position));
	}

	public final View createItemView(UserProfile profile, LayoutInflater inflater, int position) {
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.profile_intresting_line_item, null, false);
		ImageTextGroup view = itemView.findViewById(R.id.interesting_item);
		bindItem(view, profile.mInterestsData.get(position));
		return itemView;
	}

	public final void bindItem(ImageTextGroup user, IconTag tag) {
		if (user == null || tag == null) {
			return;
		}
		user.setText(tag.mName);

		UserProfile profile = viewModel.getProfileLiveData().getValue();

		RequestBuilder<Drawable> builder = Glide.with(rootView).load(tag.mIcon);
		builder.placeholder(R.drawable.tag_ico_null).into(user.getImageView());

		// Highlighting applies only to matched tags on someone else's profile; otherwise the item
		// keeps its default look.
		if (!tag.mIsMatch || profile == null || CurrentUser.isCurrentUser(profile.mId)) {
			return;
		}
		user.getTextView().setTextColor(0xFFFF79A9);
		user.setBackgroundResource(R.drawable.profile_interesting_match_item_bg);
	}

	public boolean isInterestLimited() {
		return false;
	}

	public int getMaxCount() {
		return Integer.MAX_VALUE;
	}
}
