/*
 * Gates a pending say-hi action behind profile requirements, decided either locally from the
 * user's profile or from a server check. Once setRootView runs, the instance observes pending
 * actions in the activity-scoped RecommendProfileViewModel, asks the server through checkSayHi
 * behind a progress indicator, and hands the returned status to handleSayHiStatus. Both static
 * decision paths end the same way. They either report an analytics event naming the blocking
 * reason and open a bottom-sheet dialog leading to the matching fix-up screen, or report an event
 * with no alert name and run the pending action. checkScore also keeps a stored allowance that
 * lets unverified users through a limited number of times.
 */
package com.meldenex.social.ui.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.config.AppConstants;
import app.base2.BaseFragment;
import app.privacy.PreferenceUtil;
import app.analytics.EventTracker;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.SayHiCheckResponse;
import com.meldenex.social.ui.avatar.AvatarTakeActivity;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.ui.verify.RealNameVerifyActivity;
import com.meldenex.social.ui.verify.edu.EduVerifyActivity;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import session.SessionUtil;

public class CheckScorePresenter extends BasePresenter {

    /**
     * Activity-scoped view model, assigned in onCreate; the other presenters that look it up from
     * the same activity get the same instance.
     */
    public RecommendProfileViewModel viewModel;


    public static final String TAG = "CheckScorePresenter";

    /**
     * Checks locally in a fixed order: real-name verification first, then completeness score
     * against AppConstants.getSayHiScore(), then default avatar. The allowance is only marked for
     * use at the first check and is decremented only when the action finally runs, so an
     * unverified user later blocked by score or avatar keeps it.
     */
    public static void checkScore(@NonNull UserProfile userProfile, Activity activity, @NonNull RecommendProfileViewModel.PendingAction pendingAction) {
        Log.verbose(TAG, "need real people verify " + userProfile.mIsRealNameVerified);
        Log.verbose(TAG, "need avatar " + userProfile.mIsDefaultAvatar);
        Log.verbose(TAG, "score is " + userProfile.mCompleteScore + " need complete " + (userProfile.mCompleteScore < AppConstants.getSayHiScore()));
        // The allowance is the smaller of the stored value and the profile's count, and the
        // profile's count is the default when nothing is stored. For example, stored 2 and profile
        // 5 gives 2; nothing stored and profile 3 gives 3; stored 4 and profile 1 gives 1. The
        // profile can lower the allowance but never raise it.
        int allowSayHiCnt = Math.min(PreferenceUtil.getUserInt("KEY_ALLOW_SAY_HI_CNT", userProfile.mAllowSayHiCount), userProfile.mAllowSayHiCount);
        Log.verbose(TAG, "allowSayHiCnt " + allowSayHiCnt);
        boolean subAllowSayHiCnt = false;
        // Verified users skip this block, leave subAllowSayHiCnt false and consume nothing.
        if (!userProfile.mIsRealNameVerified) {
            // unverified users may still say hi while allowance is left
            if (pendingAction.type == 0 && allowSayHiCnt > 0) {
                subAllowSayHiCnt = true;
            } else {
                // Any other action type, or an allowance of zero or less, blocks here. The dialog
                // gets a null profile, so its accept click reports no event, because
                // reportSayHiEvent ignores a null profile.
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "not_verify");
                showVerifyDialog(activity, null);
                return;
            }
        }
        // A low score takes precedence, so a user with both a low score and a default avatar gets
        // the combined dialog rather than the avatar-only one.
        if (userProfile.mCompleteScore < AppConstants.getSayHiScore()) {
            if (userProfile.mIsDefaultAvatar) {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "no_head_and_incomplete_profile");
                showNoHeadAndIncompleteDialog(activity);
            } else {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "incomplete_profile");
                showIncompleteProfileDialog(activity, null);
            }
        } else if (userProfile.mIsDefaultAvatar) {
            reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "no_head");
            showNoHeadDialog(userProfile, activity);
        } else {
            if (subAllowSayHiCnt) {
                // Persisting the decremented value makes the next attempt see it. For example, an
                // allowance of 1 is stored as 0, and the next unverified attempt goes to the
                // verify dialog.
                allowSayHiCnt--;
                Log.verbose(TAG, "set allowSayHiCnt " + allowSayHiCnt);
                PreferenceUtil.putUserInt("KEY_ALLOW_SAY_HI_CNT", allowSayHiCnt);
            }
            // A null alert name leaves "alert_name" out of the event parameters, which marks this
            // as a pass.
            reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, null);
            pendingAction.action.run();
        }
    }

    /**
     * Maps the server's verdict onto the same dialogs as checkScore, but passes the pending
     * profile to them so their accept clicks report events. An unrestricted session overrides any
     * status to NO_RESTRICTION. The default branch runs the action for NO_RESTRICTION and for any
     * status not listed.
     */
    public static void handleSayHiStatus(@NonNull SayHiCheckResponse.SayHiStatus sayHiStatus, Activity activity, @NonNull RecommendProfileViewModel.PendingAction pendingAction) {
        Log.verbose(TAG, "checkScore" + sayHiStatus);
        if (SessionUtil.isUnrestricted()) {
            sayHiStatus = SayHiCheckResponse.SayHiStatus.NO_RESTRICTION;
        }
        switch (sayHiStatus) {
            case PROFILE_COMPLETE_REQUIRED -> {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "incomplete_profile");
                showIncompleteProfileDialog(activity, pendingAction.profile);
            }
            case EDU_VERIFY_REQUIRED -> {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "not_edu_verify");
                showEduVerifyDialog(activity, pendingAction.profile);
            }
            case AUTHENTICATION_REQUIRED -> {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "not_verify");
                showVerifyDialog(activity, pendingAction.profile);
            }
            case PROFILE_AND_AI_AVATAR_REQUIRED -> {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "no_head_and_incomplete_profile");
                showNoHeadAndIncompleteDialog(activity);
            }
            case AI_AVATAR_REQUIRED -> {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, "no_head");
                // The avatar dialog takes the profile from ProfileLoadHelper rather than the
                // pending one, so the avatar URL extra comes from that data.
                showNoHeadDialog(ProfileLoadHelper.getInstance().getData(), activity);
            }
            default -> {
                reportSayHiEvent(pendingAction.profile, activity, pendingAction.key, null);
                pendingAction.action.run();
            }
        }
    }

    /**
     * Does nothing unless the profile and activity are non-null and the key is non-empty. The key
     * is used as the tracked page name, and the parameters describe the candidate profile.
     */
    public static void reportSayHiEvent(UserProfile userProfile, Activity activity, String key, String extraAlertName) {
        if (userProfile != null && activity != null && !TextUtils.isEmpty(key)) {
            Map<String, Object> params = new HashMap<>();
            params.put("extra_info", StringUtil.nullToEmpty(userProfile.mExtraInfo));
            // The value is 1 only when an album exists and grants photo rights; a missing album
            // counts as 0.
            params.put("album_access_status", (userProfile.mAlbum != null && userProfile.mAlbum.mPhotoRight) ? 1 : 0);
            if (!TextUtils.isEmpty(extraAlertName)) {
                params.put("alert_name", extraAlertName);
            }
            params.put("candidate_user_id", userProfile.mId);
            EventTracker.trackPageWithParams(activity, key, params);
        }
    }

    /**
     * Unlike the other dialogs, this one reports no click event. Both buttons dismiss the sheet
     * before doing anything else.
     */
    public static void showNoHeadAndIncompleteDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        Dialog dialog = DialogUtil.showBottomSheet(activity, R.layout.guide_dialog_complete_info_and_avatar);
        dialog.findViewById(R.id.accept_btn).setOnClickListener(v -> {
            dialog.dismiss();
            ProfileActivity.startSelf(activity);
        });
        ((TextView)dialog.findViewById(R.id.social_info_score_more_than_tv)).setText(String.format(SocialApp.getInstance().getString(R.string.social_info_score_more_than), AppConstants.getSayHiScore()));
        dialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * The intent is built before any click and carries the raw avatar URL only when the profile
     * has one; a null profile gives an intent without that extra.
     */
    public static void showNoHeadDialog(@Nullable UserProfile profile, Activity activity) {
        if (activity == null) {
            return;
        }
        Dialog dialog = DialogUtil.showBottomSheet(activity, R.layout.guide_dialog_complete_avatar);
        Intent avatarIntent = new Intent(activity, AvatarTakeActivity.class);
        if (profile != null && profile.mRawAvatar != null) {
            avatarIntent.putExtra("AVATAR_URL", profile.mRawAvatar.mImageUrl);
        }
        dialog.findViewById(R.id.accept_btn).setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(avatarIntent);

        });
        dialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * The "complete_profile_click" event fires only when a profile was passed, which
     * handleSayHiStatus does and checkScore does not.
     */
    public static void showIncompleteProfileDialog(Activity activity, UserProfile userProfile) {
        if (activity == null) {
            return;
        }
        Dialog dialog = DialogUtil.showBottomSheet(activity, R.layout.guide_dialog_complete_info);
        dialog.findViewById(R.id.accept_btn).setOnClickListener(v -> {
            dialog.dismiss();
            reportSayHiEvent(userProfile, activity, "complete_profile_click", null);
            ProfileActivity.startSelf(activity);
        });
        ((TextView)dialog.findViewById(R.id.social_info_score_more_than_tv)).setText(String.format(SocialApp.getInstance().getString(R.string.social_info_score_more_than), AppConstants.getSayHiScore()));
        dialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    public static void showEduVerifyDialog(Activity activity, UserProfile userProfile) {
        if (activity == null) {
            return;
        }
        Dialog dialog = DialogUtil.showBottomSheet(activity, R.layout.guide_dialog_edu_verify);
        // The accept button goes through DebouncedClickListener, while close uses a plain
        // listener.
        dialog.findViewById(R.id.accept_btn).setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View view) {
                dialog.dismiss();
                Log.verbose(TAG, "eduVerify");
                reportSayHiEvent(userProfile, activity, "edu_verify_click", null);
                activity.startActivity(new Intent(activity, EduVerifyActivity.class));
            }
        });
        dialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Same shape as the education dialog, but it opens RealNameVerifyActivity and reports
     * "verify_click".
     */
    public static void showVerifyDialog(Activity activity, UserProfile userProfile) {
        if (activity == null) {
            return;
        }
        Dialog dialog = DialogUtil.showBottomSheet(activity, R.layout.guide_dialog_verify);
        dialog.findViewById(R.id.accept_btn).setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View view) {
                dialog.dismiss();
                Log.verbose(TAG, "realNameVerify");
                reportSayHiEvent(userProfile, activity, "verify_click", null);
                activity.startActivity(new Intent(activity, RealNameVerifyActivity.class));
            }
        });
        dialog.findViewById(R.id.close_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    public CheckScorePresenter(@NonNull BaseFragment host) {
        super(host);
    }

    /**
     * Returns without a request when the host is gone. On error, the failure is reported with the
     * load-failed text and the pending action is never run.
     */
    public final void requestCheckScore(RecommendProfileViewModel.PendingAction pendingAction) {
        if (getHost() == null) {
            return;
        }
        Log.verbose(TAG, "checkScoreBeforeRun");
        new CallWithLoading<>(ApiClient.getUserService().checkSayHi(), fragment.getChildFragmentManager())
                .showProgress()
                .enqueue(fragment.getLifecycle(), new ResultCallback<SayHiCheckResponse>() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        NetErrorUtil.reportError(throwable, SocialApp.getInstance().getString(R.string.social_load_failed));
                    }

                    @Override
                    public void onSuccess(@NonNull SayHiCheckResponse result) {
                        // The status comes from the response's data object, and the fragment's
                        // activity is used for the dialogs.
                        handleSayHiStatus(result.getData().getStatus(), fragment.requireActivity(), pendingAction);
                    }
                });
    }

    public final void onScoreEvent(RecommendProfileViewModel.PendingAction pendingAction) {
        // Null values from the observed LiveData are dropped.
        if (pendingAction == null) {
            return;
        }
        requestCheckScore(pendingAction);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        RecommendProfileViewModel viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        // The observer is bound to the fragment's lifecycle, so each PendingAction set on the
        // shared view model, such as the one from SayHiPresenter.startSayHi, starts one server
        // check.
        viewModel.getPendingActions().observe(fragment, this::onScoreEvent);
    }
}
