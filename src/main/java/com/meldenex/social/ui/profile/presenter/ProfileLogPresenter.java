/*
 * Measures how long a profile card stays on screen and sends a card_staytime event with a leave
 * type. onResume stamps the start time, snapshots the profile and clears the EXIT_REASON fragment
 * argument. onPause may report a switch_tab leave, and onStop may report the stay with a reason
 * derived from EXIT_REASON, the view model's back state and whether the app is in the foreground.
 * Each sent report clears EXIT_REASON again.
 */
package com.meldenex.social.ui.profile.presenter;

import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.AppLifeCycleMonitor;
import com.meldenex.social.util.FragmentArgs;
import com.meldenex.social.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventTracker;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class ProfileLogPresenter extends BasePresenter {

	public RecommendProfileViewModel viewModel;

	public long enterTime;

	public UserProfile profile;

	public ProfileLogPresenter(@NonNull BaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
	}

	@Override
	public void onResume() {
		super.onResume();

		enterTime = System.currentTimeMillis();
		// Captured here so the report describes the card that was showing when the stay began.
		profile = viewModel.getProfileLiveData().getValue();

		FragmentArgs.putArgument(fragment, "EXIT_REASON", "");
	}

	@Override
	public void onPause() {
		super.onPause();

		// Runs before onStop; a switch_tab report clears EXIT_REASON, so if the back state is
		// still non-zero at onStop, reportStay finds no sayhi reason and does not report the same
		// stay again.
		reportSwitchTab();
	}

	@Override
	public void onStop() {
		super.onStop();

		reportStay();
	}

	public final void reportStay() {
		BaseActivity activity = getHost();
		if (activity == null) {
			return;
		}

		if (profile == null) {
			return;
		}

		BaseBundle args = fragment.getArguments();
		String exitReason = args != null ? args.getString("EXIT_REASON") : null;

		String leaveType = exitReason;
		Integer stateelement = viewModel.getBackStateLiveData().getValue();
		// Back state 0: a resumed activity reports dislike only when EXIT_REASON says so, else
		// nothing; a backgrounded app reports leave_app; otherwise the stored reason is kept. Any
		// other or missing state reports only a sayhi exit.
		if (stateelement != null && stateelement == 0) {
			if (activity.isActivityResumed()) {
				if (args != null) {
					String backExitReason = args.getString("EXIT_REASON");
					leaveType = TextUtils.equals(backExitReason, "dislike") ? "dislike" : null;
				} else {
					leaveType = exitReason;
				}
			} else if (!AppLifeCycleMonitor.isForeground()) {
				leaveType = "leave_app";
			}
		} else {
			if (!TextUtils.equals(exitReason, "sayhi")) {
				return;
			}
		}

		Map<String, Object> extra = new HashMap<>();
		extra.put("extra_info", StringUtil.nullToEmpty(profile.mExtraInfo));
		// A null or empty leave type is sent as other; e.g. back state 0, activity resumed and
		// EXIT_REASON sayhi ends up as other.
		extra.put("leave_type", TextUtils.isEmpty(leaveType) ? "other" : leaveType);
		extra.put("duration", System.currentTimeMillis() - enterTime);

		EventTracker.trackEventWithParams("recommend_page", "card_staytime", extra);

		FragmentArgs.putArgument(fragment, "EXIT_REASON", "");
	}

	public final void reportSwitchTab() {
		BaseActivity activity = getHost();

		if (!AppLifeCycleMonitor.isForeground() || activity == null) {
			return;
		}

		if (profile == null) {
			return;
		}

		Integer stateelement = viewModel.getBackStateLiveData().getValue();
		// A switch_tab report needs a known, non-zero back state and a resumed activity while the
		// app is in the foreground.
		if (stateelement == null || stateelement == 0) {
			return;
		}

		if (!activity.isActivityResumed()) {
			return;
		}

		Map<String, Object> extra = new HashMap<>();
		extra.put("extra_info", StringUtil.nullToEmpty(profile.mExtraInfo));
		extra.put("leave_type", "switch_tab");
		extra.put("duration", System.currentTimeMillis() - enterTime);

		EventTracker.trackEventWithParams("recommend_page", "card_staytime", extra);

		FragmentArgs.putArgument(fragment, "EXIT_REASON", "");
	}
}
