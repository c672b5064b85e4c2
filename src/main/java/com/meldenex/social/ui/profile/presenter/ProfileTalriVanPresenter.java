/*
 * Fills the TalriVan section of a profile card from the profile in the activity-scoped
 * RecommendProfileViewModel. setRootView finds the section's views and calls bindTalriVan, which
 * shows the score and per-category matches only for scores of 80 or more, then builds one row per
 * question through renderQuestions. The look-all link and every question row lead to openCompare,
 * which records a click event and starts the compare screen for a result. A RESULT_OK from that
 * screen triggers the overridable onCompareDone hook, empty here; shouldSkipTrack is another hook
 * that defaults to tracking.
 */
package com.meldenex.social.ui.profile.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.CategoryScore;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.talrivan.compare.TalriVanCompareActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventTracker;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

/**
 * Shows the TalriVan quiz section: overall score, per-category scores and the question list. Taps
 * open TalriVanCompareActivity.
 */
public class ProfileTalriVanPresenter extends BasePresenter {

	public static final String TAG = "ProfileAlbum";

	public RecommendProfileViewModel viewModel;

	public ViewGroup talriVanGroup;
	public ViewGroup recyclerGroup;
	public TextView scoreView;
	public View scoreGroup;

	public ViewGroup matchesGroup;

	public TextView matchesView;

	public ProfileTalriVanPresenter(@NonNull BaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
	}

	@SuppressLint("CheckResult")
	@Override
	public void setRootView(@NonNull View rootView) {
		super.setRootView(rootView);

		talriVanGroup = rootView.findViewById(R.id.ling_xi_group);

		// All other fields are set only when the group exists. Without it they stay null and
		// bindTalriVan is not called from here.
		if (talriVanGroup != null) {
			recyclerGroup = rootView.findViewById(R.id.ling_xi_recycler_view);

			matchesGroup = rootView.findViewById(R.id.matchesLayout);
			matchesView = rootView.findViewById(R.id.matchesTv);

			UserProfile profile = viewModel.getProfileLiveData().getValue();

			View lookAll = rootView.findViewById(R.id.look_all_ling_xi_tv);
			ClickUtils.setDebouncedClickListener(lookAll, this::onLookAllClick);
			scoreView = talriVanGroup.findViewById(R.id.ling_xi_score_tv);

			scoreGroup = talriVanGroup.findViewById(R.id.ling_xi_score_group);

			bindTalriVan();
		}
	}

	private void onLookAllClick(View lookAll) {
		openCompare();
	}

	public void openCompare() {
		BaseActivity activity = getHost();
		if (activity == null) {
			return;
		}

		UserProfile profile = viewModel.getProfileLiveData().getValue();
		// Overriding shouldSkipTrack turns the click event off; the compare screen opens either
		// way.
		if (profile != null && !shouldSkipTrack()) {
			Map<String, Object> extra = new HashMap<>();
			extra.put("extra_info", StringUtil.nullToEmpty(profile.mExtraInfo));
			// True only when the profile has an album and mPhotoRight is set.
			extra.put("album_access_status", profile.mAlbum != null && profile.mAlbum.mPhotoRight);
			extra.put("talrivan_score", profile.mTalriVanScore);
			EventTracker.trackPageWithParams(getHost(), "talrivan_other_click", extra);
		}

		Intent intent = new Intent(activity, TalriVanCompareActivity.class);
		// The profile is read again from the view model.
		intent.putExtra("PROFILE", viewModel.getProfileLiveData().getValue());
		intent.putExtra("ALLOW_CONTINUE_ANSWER", true);
		// The result comes back through onCompareResult, which ignores anything but RESULT_OK.
		activity.startActivityForResultWithCallback(intent, this::onCompareResult);
	}

	public boolean shouldSkipTrack() {
		return false;
	}

	public final void onCompareResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			onCompareDone();
		}
	}

	/**
	 * Runs after the compare screen returns RESULT_OK; empty by default.
	 */
	public void onCompareDone() {

	}

	/**
	 * Each question row goes through refresh, which opens the compare screen, so overriding
	 * refresh changes what a row tap does.
	 */
	public final void onItemClick(View view) {
		refresh();
	}

	public void refresh() {
		openCompare();
	}

	public void renderQuestions(List<QuizQuestion> questions) {
		// Old rows are cleared first, so an empty or null list leaves the group empty rather than
		// keeping stale rows.
		recyclerGroup.removeAllViews();
		if (!CollectionUtils.isNotEmpty(questions)) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		for (QuizQuestion question : questions) {
			View item = inflater.inflate(R.layout.profile_ling_xi_item, recyclerGroup, false);

			View checkImage = item.findViewById(R.id.same_choice_tv);
			View maskImage = item.findViewById(R.id.mask);

			TextView textView = item.findViewById(R.id.question_tv);
			textView.setText(question.mQuestion);

			TextView contentView = item.findViewById(R.id.answer_tv);
			// A question the other user has not answered shows an empty answer.
			contentView.setText(question.mOtherAnswer != null ? question.mOtherAnswer.mAnswer : "");

			UserProfile profile = viewModel.getProfileLiveData().getValue();
			// On someone else's profile the check mark and compare background show when the flag
			// says both chose the same option or both answers share an id; a missing other answer
			// or any other case gets the plain look. The user's own profile always gets the plain
			// look.
			if (!CurrentUser.isCurrentUser(profile.mId)) {
				// 自己和对方一样
				if (question.mIsSameOption) {
					checkImage.setVisibility(View.VISIBLE);
					maskImage.setBackgroundResource(R.drawable.ling_xi_compare_item_name_bg);
				} else {
					if (question.mOtherAnswer == null) {
						checkImage.setVisibility(View.INVISIBLE);
						maskImage.setBackgroundResource(R.drawable.ling_xi_my_item_bg);
					} else if (question.mMyAnswer != null && question.mOtherAnswer.mId == question.mMyAnswer.mId) {
						checkImage.setVisibility(View.VISIBLE);
						maskImage.setBackgroundResource(R.drawable.ling_xi_compare_item_name_bg);
					} else {
						checkImage.setVisibility(View.INVISIBLE);
						maskImage.setBackgroundResource(R.drawable.ling_xi_my_item_bg);
					}
				}
			} else {
				checkImage.setVisibility(View.INVISIBLE);
				maskImage.setBackgroundResource(R.drawable.ling_xi_my_item_bg);
			}

			item.setOnClickListener(this::onItemClick);

			recyclerGroup.addView(item);
		}
	}

	@SuppressLint("SetTextI18n")
	public void bindTalriVan() {
		if (getHost() == null) {
			return;
		}
		UserProfile profile = viewModel.getProfileLiveData().getValue();

		// Without questions the whole section is hidden and the score part is skipped.
		if (profile == null || profile.mTalriVanQuestions == null || profile.mTalriVanQuestions.isEmpty()) {
			talriVanGroup.setVisibility(View.GONE);
			return;
		}

		if (scoreView != null && scoreGroup != null) {
			// Example: a score of 85 shows 85%, and each valid category is appended as name,
			// space, score and % followed by three spaces, so two items give Food 90%   Travel 85%
			// with trailing spaces.
			if (profile.mTalriVanScore >= 80) {
				scoreView.setText(profile.mTalriVanScore + "%");
				scoreGroup.setVisibility(View.VISIBLE);

				List<CategoryScore> results = profile.getValidTalrivanItems();
				if (CollectionUtils.isNotEmpty(results)) {
					matchesGroup.setVisibility(View.VISIBLE);
					StringBuilder matches = new StringBuilder();
					for (CategoryScore item : results) {
						matches.append(item.category + " " + item.categoryTalrivanScore + "%   ");
					}
					matchesView.setText(matches.toString());
				} else {
					matchesGroup.setVisibility(View.GONE);
				}
			} else {
				// Below 80 both the score group and the category matches are hidden.
				scoreGroup.setVisibility(View.GONE);
				ViewUtil.setVisibilityAll(View.GONE, scoreGroup, matchesGroup);
			}
		}

		talriVanGroup.setVisibility(View.VISIBLE);

		renderQuestions(profile.mTalriVanQuestions);

		recyclerGroup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}
}
