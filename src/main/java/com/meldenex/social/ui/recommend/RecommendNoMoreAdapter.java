/*
 * Shows the end state of the recommendation feed. Moments render as feed cards, and a footer says
 * there are no more moments, counts down to countdownEndTime and offers prompts to complete the
 * profile, answer MBTI or TalriVan questions, or open other tabs. onCreateViewHolder picks a
 * holder for each view type, and NoMoreViewHolder.bind chooses the visible prompts from the cached
 * profile and wires their clicks. The presenter given to the constructor serves both as the
 * parent's presenter and as noMorePresenter, which supplies the fragment, the switch to the
 * recommend tab and the timer release. updateCountdown is public, so the digits can be refreshed
 * outside bind, and it releases the timer once the end time passes.
 */
package com.meldenex.social.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;
import app.base2.BaseViewHolder;
import app.home.MainFragment;
import app.base.MomentFullListener;

import com.meldenex.social.R;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.talrivan.TalriVanActivity;
import com.meldenex.social.ui.talrivan.TalriVanAnswerActivity;
import com.meldenex.social.ui.mbti.MbtiAnswerActivity;
import com.meldenex.social.ui.moment.tab.recommend.MomentFeedViewHolder;
import com.meldenex.social.ui.moment.tab.recommend.RecommendFeedAdapter;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;

import java.util.Arrays;
import java.util.List;

public class RecommendNoMoreAdapter extends RecommendFeedAdapter {
    /**
     * Same object as the parent's presenter, kept with its NoMorePresenter type so the holders can
     * reach the fragment, openRecommendTab and releaseTimer.
     */
    public NoMorePresenter noMorePresenter;
    /**
     * End of the countdown in epoch milliseconds, compared against System.currentTimeMillis(); it
     * stays 0 until assigned, which makes the clock read all zeros.
     */
    public long countdownEndTime;

    public RecommendNoMoreAdapter(@NonNull NoMorePresenter presenter, @NonNull MomentFullListener actionListener) {
        super(presenter, actionListener);
        this.noMorePresenter = presenter;
        // Registers recommend_empty as the parent's empty-state layout.
        setEmptyLayout(R.layout.recommend_empty);
    }
    @NonNull
    @Override
    public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1000 is the no-more footer with its countdown and prompts, and 1001 is the
        // topic-cards row; the next two types go to the parent's own holders, and every other type
        // becomes a regular moment card that is passed the view type.
        if (viewType == 1000) {
            View noMoreFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_no_more_moment, parent, false);
            return new NoMoreViewHolder(noMoreFooter);
        } else if (viewType == 1001) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recommend_list_item_topic_cards, parent, false);
            return new TopicCardsViewHolder(view);
        } else if (viewType == 11343063 ||
                viewType == 11343047) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            return new MomentFeedViewHolder(presenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_recommend_item, parent, false), actionListener, this, viewType);
        }
    }

    @Override
    public int getItemCount() {
        // Reports exactly the size of the item list, with no extra slot added for a footer or
        // header.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<MomentData> holder, int position, @NonNull List<Object> payloads) {
        // Defers entirely to the parent, so binding with payloads is handled there.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Footer holder: six TextViews form an HH:MM:SS clock with one digit each, and the groups are
     * prompts shown or hidden by profile state.
     */
    public class NoMoreViewHolder extends BaseViewHolder<MomentData> {
        public TextView hour1Text;
        public TextView hour2Text;
        public TextView minute1Text;
        public TextView minute2Text;
        public TextView second1Text;
        public TextView second2Text;
        public View editProfileGroup;
        public View editTalriVanGroup;
        public View editMbtiGroup;
        public View editMbtiGroup2;
        public View editMomentGroup2;
        public TextView moreMomentsText;
        public View editMomentGroup;

        public NoMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            hour1Text = itemView.findViewById(R.id.hour1Tv);
            hour2Text = itemView.findViewById(R.id.hour2Tv);
            minute1Text = itemView.findViewById(R.id.minute1Tv);
            minute2Text = itemView.findViewById(R.id.minute2Tv);
            second1Text = itemView.findViewById(R.id.second1Tv);
            second2Text = itemView.findViewById(R.id.second2Tv);
            editProfileGroup = itemView.findViewById(R.id.editProfileGroup);
            editTalriVanGroup = itemView.findViewById(R.id.editTalriVanGroup);
            editMomentGroup = itemView.findViewById(R.id.editMomentGroup);
            editMomentGroup2 = itemView.findViewById(R.id.editMomentGroup2);
            editMbtiGroup = itemView.findViewById(R.id.editMbtiGroup);
            editMbtiGroup2 = itemView.findViewById(R.id.editMbtiGroup2);
            moreMomentsText = itemView.findViewById(R.id.moreMoments);
        }

        @Override
        public void bind(int pos, MomentData data) {
            // Read from the shared profile cache at bind time, so the prompts reflect whatever
            // profile is loaded when this row is bound or rebound.
            UserProfile profile = ProfileLoadHelper.getInstance().getData();
            // A missing profile counts as both incomplete and without MBTI. Four layouts follow:
            // incomplete and no MBTI shows the profile, moment and MBTI prompts; incomplete with
            // MBTI shows profile and moment2; complete and no MBTI shows MBTI2 and moment2;
            // complete with MBTI shows only moment. editTalriVanGroup keeps its layout visibility.
            boolean noTypeJe = profile == null || profile.mCompleteScore < 90;
            boolean noMbti = profile == null || profile.mMbtiData == null;
            if (noTypeJe) {
                if (noMbti) {
                    ViewUtil.setVisibilityAll(View.GONE, editMomentGroup2, editMbtiGroup2);
                    ViewUtil.setVisibilityAll(View.VISIBLE, editProfileGroup, editMomentGroup, editMbtiGroup);
                } else {
                    ViewUtil.setVisibilityAll(View.GONE, editMomentGroup, editMbtiGroup, editMbtiGroup2);
                    ViewUtil.setVisibilityAll(View.VISIBLE, editProfileGroup, editMomentGroup2);
                }
            } else {
                if (noMbti) {
                    ViewUtil.setVisibilityAll(View.GONE, editProfileGroup, editMomentGroup, editMbtiGroup);
                    ViewUtil.setVisibilityAll(View.VISIBLE, editMbtiGroup2, editMomentGroup2);
                } else {
                    ViewUtil.setVisibilityAll(View.GONE, editProfileGroup, editMomentGroup2, editMbtiGroup, editMbtiGroup2);
                    ViewUtil.setVisibilityAll(View.VISIBLE, editMomentGroup);
                }
            }
            // Both MBTI prompts open the answer screen; a RESULT_OK return rebinds adapter
            // position 0, which re-runs bind and re-reads the profile, while any other result
            // leaves the row as it is.
            ClickUtils.setClickListenerForAll(Arrays.asList(this.editMbtiGroup, this.editMbtiGroup2), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity host = presenter.getHost();
                    // The host can be gone by the time of the click, and then no screen opens.
                    if (host == null) return;
                    Intent intent = new Intent(host, MbtiAnswerActivity.class);
                    host.startActivityForResultWithCallback(intent, this::onAnswerResult);
                }

                private void onAnswerResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK) return;
                    notifyItemChanged(0);
                }
            });
            ClickUtils.setClickListenerForAll(Arrays.asList(editMomentGroup, editMomentGroup2), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the parent fragment's scheme handler instead of starting an
                    // activity, so the tab switch happens inside MainFragment; under any other
                    // parent the click does nothing.
                    Fragment fragment = noMorePresenter.getFragment().getParentFragment();
                    if (fragment instanceof MainFragment){
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("social://home?tab=pelnovel"));
                        ((MainFragment)fragment).handleSchemeIntent(intent);
                    }
                }
            });
            ClickUtils.setDebouncedClickListener(editProfileGroup, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the current user's own profile, identified by CurrentUser's id and
                    // sign.
                    ProfileActivity.startProfile(presenter.getFragment().requireContext(), CurrentUser.getUserId(), CurrentUser.getUserSign(), false);
                }
            });
            ClickUtils.setDebouncedClickListener(editTalriVanGroup, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A profile that already holds TalriVan questions leads to the match tab; a
                    // null profile or an empty question list leads to the answer screen instead.
                    if (profile != null && CollectionUtils.isNotEmpty(profile.mTalriVanQuestions)) {
                        Intent intent = new Intent(presenter.getFragment().requireContext(), TalriVanActivity.class);
                        intent.setData(Uri.parse("social://talrivan?tab=match"));
                        presenter.getFragment().startActivity(intent);
                    } else {
                        presenter.getFragment().startActivity(new Intent(presenter.getFragment().requireContext(), TalriVanAnswerActivity.class));
                    }
                }
            });
            ClickUtils.setDebouncedClickListener(moreMomentsText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same action as the whole-view click of MoreFooterViewHolder.
                    noMorePresenter.openRecommendTab();
                }
            });
            // Runs on every bind so the digits are correct as soon as the row appears.
            updateCountdown();
        }

        public final void setDigit(TextView tv, int digiNum) {
            if (tv != null) {
                // Negative values are clamped to 0 so a digit never shows a minus sign.
                tv.setText(String.valueOf(Math.max(0, digiNum)));
            }
        }

        public final void updateCountdown() {
            long now = System.currentTimeMillis();
            long delta = countdownEndTime - now;
            // Once the end time is reached, the clock is pinned at 00:00:00 and the presenter's
            // timer is released; returning early keeps negative deltas out of the arithmetic
            // below.
            if (delta <= 0) {
                setDigit(hour1Text, 0);
                setDigit(hour2Text, 0);
                setDigit(minute1Text, 0);
                setDigit(minute2Text, 0);
                setDigit(second1Text, 0);
                setDigit(second2Text, 0);
                noMorePresenter.releaseTimer();
                return;
            }

            // Example: a delta of 3,723,500 ms gives 3723 s, so hours 1, minutes 2 and seconds 3,
            // shown as 01:02:03; integer division drops the leftover 500 ms.
            long totalSeconds = delta / 1000L;
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;

            // Each value is split into its tens and units digits for its pair of TextViews.
            setDigit(hour1Text, (int) (hours / 10));
            setDigit(hour2Text, (int) (hours % 10));
            setDigit(minute1Text, (int) (minutes / 10));
            setDigit(minute2Text, (int) (minutes % 10));
            setDigit(second1Text, (int) (seconds / 10));
            setDigit(second2Text, (int) (seconds % 10));
        }
    }

    /**
     * Footer whose whole view opens the recommend tab, the same action as moreMomentsText.
     */
    public class MoreFooterViewHolder extends BaseViewHolder<MomentData> {

        public MoreFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int pos, MomentData data) {
            ClickUtils.setDebouncedClickListener(itemView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noMorePresenter.openRecommendTab();
                }
            });
        }
    }
}
