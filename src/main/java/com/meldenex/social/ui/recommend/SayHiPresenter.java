/*
 * Wires the say-hi button. A throttled click records "sayhi_click" and posts a type-0
 * PendingAction wrapping sendSayHi into the activity-scoped RecommendProfileViewModel, where
 * CheckScorePresenter observes it and runs sendSayHi once the checks pass. sendSayHi tags the
 * child in fragment_container with an exit reason and opens a chat. The preset greeting is
 * included only the first time for a user ID, which is recorded in CacheRegistry.longIds. It then
 * calls recommendViewModel.retry(). The button's visibility follows the profile LiveData.
 */
package com.meldenex.social.ui.recommend;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.privacy.CacheRegistry;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.FragmentArgs;
import com.meldenex.social.util.Log;

public class SayHiPresenter extends BasePresenter {

    public RecommendProfileViewModel viewModel;

    public View sayHiButton;

    public RecommendViewModel recommendViewModel;

    private void onSayHiClick(View v) {
        startSayHi();
    }

    private static void refreshVisibility(SayHiPresenter presenter) {
        presenter.updateVisibility();
    }
    
    public SayHiPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    /**
     * Returns true only when a profile is loaded, it allows a greeting, and its ID is not yet in
     * longIds.
     */
    public boolean canSendSayHi() {
        UserProfile currentUserInfo = viewModel.getProfileLiveData().getValue();
        if (currentUserInfo == null) {
            Log.verbose(TAG, "currentUserInfo == null");
            return false;
        }
        return currentUserInfo.mAllowSendSayHiMsg && !CacheRegistry.longIds.contains(currentUserInfo.mId);
    }

    public String getSayHiMessage(@NonNull UserProfile userProfile) {
        return userProfile.mSayHiMsg;
    }

    public void sendSayHi() {
        UserProfile currentUserInfo = viewModel.getProfileLiveData().getValue();
        if (currentUserInfo == null) {
            Log.verbose(TAG, "currentUserInfo == null");
            return;
        }
        Log.verbose(TAG, "sayHi");
        BaseActivity activity = getHost();
        if (activity != null) {
            FragmentArgs.putArgument(fragment.getChildFragmentManager().findFragmentById(R.id.fragment_container), "EXIT_REASON", "sayhi");

            // The check comes before the ID is added, so the greeting goes out once per ID; later
            // chats with the same user open with no preset message.
            if (canSendSayHi()) {
                CacheRegistry.longIds.add(currentUserInfo.mId);
                IMUtils.chatWithUser(activity, String.valueOf(currentUserInfo.mId), getSayHiMessage(currentUserInfo), currentUserInfo, null);
            } else {
                IMUtils.chatWithUser(activity, String.valueOf(currentUserInfo.mId), null, currentUserInfo, null);
            }
            // Runs only when the host activity exists, after the chat is opened.
            recommendViewModel.retry();
        }
    }

    public void startSayHi() {
        UserProfile currentUserInfo = viewModel.getProfileLiveData().getValue();
        if (currentUserInfo == null) {
            return;
        }
        // The event carries the profile's extra info; the PendingAction then wraps sendSayHi,
        // which reads the profile again when it runs.
        EventTracker.submitEvent("sayhi_click", currentUserInfo.mExtraInfo);
        // set pending action
        viewModel.getPendingActions().setValue(new RecommendProfileViewModel.PendingAction(0, "sayhi_click", viewModel.getProfileLiveData().getValue(), this::sendSayHi));
    }

    /**
     * Inside MainActivity the button is left untouched. Elsewhere it is hidden, with INVISIBLE so
     * it keeps its space, when the shown profile is the current user's, unless the ID equals the
     * literal in the condition.
     */
    public final void updateVisibility() {
        if (fragment.requireActivity() instanceof MainActivity) {
            return;
        }
        UserProfile currentUserInfo = viewModel.getProfileLiveData().getValue();
        if (currentUserInfo != null && sayHiButton != null) {
            if (CurrentUser.isCurrentUser(currentUserInfo.mId) && currentUserInfo.mId != 375234L) {
                sayHiButton.setVisibility(View.INVISIBLE);
            } else {
                sayHiButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        recommendViewModel = new ViewModelProvider(fragment).get(RecommendViewModel.class);
        viewModel.getProfileLiveData().observe(fragment, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile userProfile) {
                refreshVisibility(SayHiPresenter.this);
            }
        });
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        sayHiButton = rootView.findViewById(R.id.sayHiBtn);
        // Called right away because the profile may have loaded before the view existed, so the
        // observer's earlier call would have found no button.
        updateVisibility();
        // Clicks go through ClickUtils with a 400 ms interval.
        ClickUtils.setClickListenerWithInterval(sayHiButton, this::onSayHiClick, 400);
    }
}
