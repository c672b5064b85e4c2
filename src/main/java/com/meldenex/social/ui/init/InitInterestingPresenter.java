/*
 * Runs the onboarding step where the user picks interest tags offered by the profile
 * configuration. When the step is shown, populateInterests builds a flow layout of tag views once.
 * Each tag's click toggles its name in the shared initData.interests list and flips the view's
 * selected state. After every change, the next button is enabled only while initData reports
 * interests. setRootView must run first, since it locates the interestingGroup container that
 * populateInterests fills.
 */
package com.meldenex.social.ui.init;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.FlowLayoutUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;

import app.analytics.EventTracker;
import app.base2.BaseFragment;

import java.util.ArrayList;
import java.util.List;

class InitInterestingPresenter extends InitPresenter {
    public static final String TAG = "InterestingPresenter";

    /**
     * Flow container that populateInterests fills; once it has any child, later calls leave it
     * untouched.
     */
    public LinearLayout interestingGroup;

    public InitInterestingPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepConfig) {
        super(fragment, stepConfig);
    }

    @SuppressLint("SetTextI18n")
    private void updateNextButton() {
        setNextEnabled(stepViewModel.initData.hasInterests());
    }

    @Override
    public int getContainerId() {
        return R.id.init_interesting_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.INTERESTING;
    }

    @Override
    public void onNext() {
        super.onNext();
        EventTracker.trackPageWithParam(getHost(), "interest_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        Log.verbose(TAG, "showView");
        titleView.setText("你的特点？");
        subtitleView.setText("帮你找到有共鸣的朋友");
        subtitleView2.setText("");
        backgroundImage.setImageResource(R.drawable.init_bg_nickname);
        // The profile configuration can still be null, or lack an interests section, when the step
        // appears; the tags are then not built, but the next button state is still refreshed.
        if (stepViewModel.getProfileConfig().getValue() != null && stepViewModel.getProfileConfig().getValue().mInterestsConfig != null) {
            populateInterests(stepViewModel.getProfileConfig().getValue().mInterestsConfig.mInterestsData);
        }
        updateNextButton();
        KeyboardUtil.hideKeyboard(fragment.requireActivity());
    }

    /**
     * Removes the first occurrence of the name if present, otherwise appends it, and mirrors that
     * on the view's selected state. If the interests list is null, nothing changes and the button
     * is not re-evaluated.
     */
    public final void toggleInterest(@NonNull View itemView, String interest) {
        List<String> interests = stepViewModel.initData.interests;
        if (interests != null) {
            int index = interests.indexOf(interest);
            if (index >= 0) {
                stepViewModel.initData.interests.remove(index);
                itemView.setSelected(false);
            } else {
                stepViewModel.initData.interests.add(interest);
                itemView.setSelected(true);
            }
            updateNextButton();
        }
    }

    public final void onItemClick(ViewGroup itemView, IconTag tag, View view) {
        toggleInterest(itemView, tag.mName);
    }

    /**
     * Inflates one tag item without a parent, because the flow layout helper decides which line it
     * joins, then binds the tag at the given index into its inner ImageTextGroup.
     */
    public final View createItemView(List<IconTag> tags, LayoutInflater inflater, int index) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.init_interesting_line_item, null, false);
        bindItem(view, view.findViewById(R.id.interesting_item), tags, index);
        return view;
    }

    /**
     * Binding is skipped when the row, its text group or the tag is null. The tag is read before
     * that check, so the index must be valid for the list.
     */
    public final void bindItem(ViewGroup itemView, ImageTextGroup textGroup, List<IconTag> tags, int index) {
        final IconTag iconTag = tags.get(index);
        if (itemView == null || textGroup == null || iconTag == null) {
            return;
        }
        textGroup.setText(iconTag.mName);
        Glide.with(rootView)
                .load(iconTag.mIcon)
                .placeholder(R.drawable.tag_ico_null)
                .into(textGroup.getImageView());
        // The listener captures this row and tag, so a click toggles exactly this tag's name.
        itemView.setOnClickListener(v -> onItemClick(itemView, iconTag, v));
        List<String> interests = stepViewModel.initData.interests;
        // Restores selection from saved interests, so tags chosen earlier appear selected again
        // when the layout is rebuilt.
        itemView.setSelected(interests != null && interests.contains(iconTag.mName));
    }

    public final void populateInterests(List<IconTag> tags) {
        // Returns if the group is already populated, so repeated showView calls do not add
        // duplicate rows. Also returns if there are no tags to show.
        if (interestingGroup.getChildCount() > 0 || !CollectionUtils.isNotEmpty(tags)) {
            return;
        }
        final List<String> interests = new ArrayList<>();
        for (IconTag iconTag : tags) {
            interests.add(iconTag.mName);
        }
        // Drop previously selected interests that are no longer offered
        List<String> localInterests;
        localInterests = stepViewModel.initData.interests;
        // Walks backwards so that removing an entry does not shift entries not yet visited.
        // Example: saved [A, B, C] with offered [A, C]. At i=2, C is kept. At i=1, B is removed.
        // At i=0, A is kept, leaving [A, C].
        for (int i =  localInterests != null ? localInterests.size() : 0; i--  > 0;) {
            if (!interests.contains(stepViewModel.initData.interests.get(i))) {
                stepViewModel.initData.interests.remove(i);
            }
        }
        int itemCount = tags.size();
        // Available line width is the screen width minus 64dp of side space; items are spaced 8dp
        // apart.
        int containerWidth = ViewUtil.getScreenWidth(SocialApp.getInstance()) - ViewUtil.dpToPx(64);
        int itemSpacing = ViewUtil.dpToPx(8);
        FlowLayoutUtil.fillFlowLayout(rootView.getContext(), interestingGroup, R.layout.init_interesting_line,
                containerWidth, 0, itemSpacing, 100, itemCount,
                (inflater, index) -> createItemView(tags, inflater, index));
        // Attached directly to the group, after all tag lines, so it always ends up last.
        LayoutInflater.from(rootView.getContext()).inflate(R.layout.init_interesting_bottom_line, interestingGroup, true);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        interestingGroup = containerView.findViewById(R.id.interesting_group);
    }

}
