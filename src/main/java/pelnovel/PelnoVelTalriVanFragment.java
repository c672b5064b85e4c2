/*
 * Shows one match card built from the PelnoVelOpenData parcel in the host activity's
 * "BLIND_BOX_USER" extra, then closes the host when a 30-second countdown ends. onViewCreated
 * picks the first usable card in a fixed order: compare data, then a common answer with its item,
 * then a recommended person with a target user. With none of these it closes the host and shows a
 * server-error toast. The chosen card fills its views, posts the target user to the
 * activity-scoped RecommendProfileViewModel, logs a show event and binds the close button to a
 * handler that logs a cancel event for that user. The countdown starts only after a card is shown,
 * keeps running while the fragment is paused, and is cancelled in onDestroy.
 */
package pelnovel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.net.model.response.PelnoVelOpenData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.album.ImagesPreviewActivity;
import com.meldenex.social.ui.pelnovel.PelnoVelTalriVanSayHiPresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.List;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.calrevan.CompareAdapter2;
import app.viewmodel.RecommendProfileViewModel;

public class PelnoVelTalriVanFragment extends BaseFragment {
    /**
     * Corner radius for the compare card avatars, converted from dp to pixels once when the class
     * loads.
     */
    public static final int ROUNDED_RADIUS = ViewUtil.dpToPx(23);
    /**
     * Length of the countdown, and also the cap on the displayed value.
     */
    public static final int COUNTDOWN_SECONDS = 30;
    
    public TextView titleTv;
    public TextView countdownTv;
    /**
     * Read from the host's intent extras in onCreate; a missing value closes the host.
     */
    public PelnoVelOpenData openData;
    public RecyclerView answerRecyclerView;

    /**
     * Null before the countdown starts and after it finishes; startCountDown cancels any earlier
     * timer so only one runs.
     */
    @Nullable
    public CountDownTimer countDownTimer;
    /**
     * Seconds left as last shown; only onFinish sets it to 0, which is how onResume tells that the
     * time has run out.
     */
    public int countdownSeconds = COUNTDOWN_SECONDS;

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countdownSeconds = COUNTDOWN_SECONDS;
        // Ticks once a second for 30 s.
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so one is added to show the second still in
                // progress, e.g. 29 400 ms gives 29 + 1 = 30 and 8 999 ms gives 8 + 1 = 9; the cap
                // keeps an early tick at 30.
                countdownSeconds = Math.min(COUNTDOWN_SECONDS, (int) (millisUntilFinished / 1000) + 1);

                if (countdownSeconds <= 0) {
                    return;
                }

                // The text changes only while the fragment is visible, but the count keeps
                // advancing.
                if (isVisible()) {
                    // Values under ten get a leading zero, e.g. 9 shows as "09" and 12 as "12".
                    countdownTv.setText(countdownSeconds >= 10 ? String.valueOf(countdownSeconds) : ("0" + countdownSeconds));
                }
            }

            @Override
            public void onFinish() {
                Log.verbose(tag, "CountDownTimer " + this + " finish");

                // Marks the time as used up before closing, so onResume closes the host again if
                // the fragment comes back.
                countdownSeconds = 0;
                // Closes the host even when the fragment is not visible, since nothing pauses the
                // timer.
                finishHostActivity();
                countDownTimer = null;
            }
        };
        countDownTimer.start();

        Log.verbose(tag, "start count down " + countDownTimer);
    }

    @Override
    public @Nullable List<BasePresenter> getPresenters() {
        return Arrays.asList(new CheckScorePresenter(this), new PelnoVelTalriVanSayHiPresenter(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent, with null as the default.
        openData = ActivityExtras.getParcelableExtra(getActivity(), "BLIND_BOX_USER", null);
        if (openData == null) {
            finishHostActivity();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blind_box_talrivan, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the timer so its ticks and finish do not run after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the countdown finished while the fragment was in the background, returning to it
        // closes the host at once.
        if (countdownSeconds <= 0) {
            finishHostActivity();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views are shared across the cards; below, only the layout of the chosen card is
        // made visible.
        TextView nameTv = view.findViewById(R.id.nameTv);
        ImageView avatarImg = view.findViewById(R.id.avatar_img);
        countdownTv = view.findViewById(R.id.secondTv);
        TextView contentTv = view.findViewById(R.id.content_tv);
        TextView talrivanScoreTv = view.findViewById(R.id.talrivanScoreTv);
        TextView questionTitleTv = view.findViewById(R.id.question_tv);

        TextView talrivanScoreTv3 = view.findViewById(R.id.talrivanScoreTv3);
        TextView lingxiduTv3 = view.findViewById(R.id.lingxiduTv3);

        TextView nameTv1 = view.findViewById(R.id.name1);
        TextView nameTv2 = view.findViewById(R.id.name2);
        TextView educationTv1 = view.findViewById(R.id.edu1);
        TextView educationTv2 = view.findViewById(R.id.edu2);

        ImageView avatarImg1 = view.findViewById(R.id.avatar1);
        ImageView avatarImg2 = view.findViewById(R.id.avatar2);
        ImageView avatarImg3 = view.findViewById(R.id.avatar3);

        View talriVanMatchLayout = view.findViewById(R.id.talriVanMatchLayout);
        View talriVanScoreLayout = view.findViewById(R.id.talriVanScoreLayout);
        View talrivanQuestionLayout = view.findViewById(R.id.talrivanQuestionLayout);
        
        //灵犀匹度
        if (openData.talriVanCompare != null) {
            // This card is chosen whenever talriVanCompare is present. Both selfUserInfo and
            // targetUserInfo are dereferenced, so both must be set.
            talriVanMatchLayout.setVisibility(View.VISIBLE);
            
            PelnoVelOpenData.TalrivanCompareDoc compareDoc = openData.talriVanCompare;

            contentTv.setText(compareDoc.content);

            nameTv1.setText(compareDoc.selfUserInfo.mNickname);
            // Joins age and education level with fixed text into one line.
            String edu1 = compareDoc.selfUserInfo.mAge + "岁" + "·" + compareDoc.selfUserInfo.mEducationLevel;
            educationTv1.setText(edu1);
            // Glide loads the avatar with corners rounded by ROUNDED_RADIUS.
            Glide.with(avatarImg1).load(compareDoc.selfUserInfo.getAvatarUrl()).apply(new RequestOptions().transform(new RoundedCorners(ROUNDED_RADIUS))).into(avatarImg1);

            // The score is shown as a percentage, e.g. 85 becomes "85%".
            talrivanScoreTv.setText(compareDoc.talrivanScore+"%");
            ((TextView) view.findViewById(R.id.lingxiduTv)).setText(compareDoc.talrivanTitle);

            nameTv2.setText(compareDoc.targetUserInfo.mNickname);
            String edu2 = compareDoc.targetUserInfo.mAge + "岁" + "·" + compareDoc.targetUserInfo.mEducationLevel;
            educationTv2.setText(edu2);
            Glide.with(avatarImg2).load(compareDoc.targetUserInfo.getAvatarUrl()).apply(new RequestOptions().transform(new RoundedCorners(ROUNDED_RADIUS))).into(avatarImg2);

            // postValue hands the target user to the activity-scoped ViewModel, so other
            // components of the same activity can read it; the value is delivered on the main
            // thread later.
            new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class)
                    .getProfileLiveData().postValue(compareDoc.targetUserInfo);

            EventTracker.trackPageWithVarargs(requireActivity()
                    , "blind_box_show"
                    , "candidate_user_id", compareDoc.targetUserInfo.mId
                    , "type", "talrivan_high_compatibility");

            // The listener captures this card's data, so the close event names the user shown.
            ClickUtils.setOnClickListener(view.findViewById(R.id.closeBtn), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCompareCloseClick(compareDoc, v);
                }
            });

        } else if (openData.talriVanCommonAnswer != null && openData.talriVanCommonAnswer.commonAnswerItem != null) {//灵犀共答
            // This branch requires the common answer's item, and uses the self and target users
            // without checking them.
            talrivanQuestionLayout.setVisibility(View.VISIBLE);

            PelnoVelOpenData.CommonAnswerDoc answerDoc = openData.talriVanCommonAnswer;

            nameTv.setText(answerDoc.targetUserInfo.mNickname);
            Glide.with(avatarImg).load(answerDoc.targetUserInfo.getAvatarUrl()).apply(new RequestOptions().transform(new RoundedCorners(ViewUtil.dpToPx(18)))).into(avatarImg);
            contentTv.setText(answerDoc.content);
            questionTitleTv.setText(answerDoc.commonAnswerItem.mQuestion);

            answerRecyclerView = view.findViewById(R.id.answer_recycler_view);
            // The answers go into a vertical list that does not take focus.
            answerRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            CompareAdapter2 adapter = new CompareAdapter2(R.layout.ling_xi_compare_item_blind_box);
            answerRecyclerView.setAdapter(adapter);
            answerRecyclerView.setFocusable(false);
            // The adapter gets the answer item together with both users' avatar URLs, and avatars
            // are switched on.
            adapter.bind(answerDoc.commonAnswerItem, answerDoc.selfUserInfo.getAvatarUrl(), answerDoc.targetUserInfo.getAvatarUrl());
            adapter.setShowAvatars(true);

            new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class)
                    .getProfileLiveData().postValue(answerDoc.targetUserInfo);

            // Unlike the compare card's event, this one also carries the question id.
            EventTracker.trackPageWithVarargs(requireActivity()
                    , "blind_box_show"
                    , "candidate_user_id", answerDoc.targetUserInfo.mId
                    , "question_id", answerDoc.commonAnswerItem.mId
                    , "type", "talrivan_low_ratio");

            ClickUtils.setOnClickListener(view.findViewById(R.id.closeBtn), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onAnswerCloseClick(answerDoc, v);
                }
            });

        } else if (openData.talriVanPeople != null && openData.talriVanPeople.targetUserInfo != null) {//灵犀推荐
            // This branch requires a target user in the people data.
            talriVanScoreLayout.setVisibility(View.VISIBLE);

            PelnoVelOpenData.TalrivanPeopleDoc peopleDoc = openData.talriVanPeople;

            contentTv.setText(peopleDoc.content);
            ((TextView)view.findViewById(R.id.bottomTv)).setText(peopleDoc.desc);
            ((TextView) view.findViewById(R.id.name_tv)).setText(peopleDoc.targetUserInfo.mNickname);
            Glide.with(avatarImg3).load(peopleDoc.targetUserInfo.getAvatarUrl()).apply(new RequestOptions().transform(new RoundedCorners(ViewUtil.dpToPx(24)))).into(avatarImg3);
            ImageTextGroup nameAgeGroup = view.findViewById(R.id.name_age_group);
            // The age text, plus a male or female icon and background, are chosen from the target
            // user's isMale.
            nameAgeGroup.setText("" + peopleDoc.targetUserInfo.mAge).setImage(peopleDoc.targetUserInfo.isMale() ? R.drawable.moment_male : R.drawable.moment_female);
            nameAgeGroup.setBackgroundResource(peopleDoc.targetUserInfo.isMale() ? R.drawable.bg_male : R.drawable.bg_female);

            ((TextView) view.findViewById(R.id.school_tv)).setText(peopleDoc.targetUserInfo.mSchool);

            // The score views appear only at 80 or more, e.g. 79 hides them and 80 shows "80%".
            if (peopleDoc.talrivanScore < 80) {
                ViewUtil.setVisibilityAll(View.GONE, talrivanScoreTv3, lingxiduTv3);

            } else {
                ViewUtil.setVisibilityAll(View.VISIBLE, talrivanScoreTv3, lingxiduTv3);
                talrivanScoreTv3.setText(peopleDoc.talrivanScore+"%");
            }

            new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class)
                    .getProfileLiveData().postValue(peopleDoc.targetUserInfo);

            EventTracker.trackPageWithVarargs(requireActivity()
                    , "blind_box_show"
                    , "candidate_user_id", peopleDoc.targetUserInfo.mId
                    , "question_id", peopleDoc.questionId
                    , "type", "talrivan_question_recommend");

            ClickUtils.setOnClickListener(view.findViewById(R.id.closeBtn), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPeopleCloseClick(peopleDoc, v);
                }
            });

        } else {
            // With no usable card, the host is closed, an error toast is shown and the countdown
            // is never started.
            finishHostActivity();
            ToastUtil2.showToast(R.string.social_server_error);
            return;
        }

        // Reached only after a card was filled in.
        startCountDown();

    }

    /**
     * Opens the image preview for the moment, starting at image index imgPos.
     */
    public final void previewMoment(int pos, MomentData momentData, String showImg, int imgPos) {
        ImagesPreviewActivity.startPreview(
                requireActivity()
                , momentData
                , imgPos
                , false);
    }

    /**
     * Each close handler logs a cancel_chat_click event with the shown user's id and then closes
     * the host.
     */
    public final void onCompareCloseClick(PelnoVelOpenData.TalrivanCompareDoc compareDoc, View v) {
        EventTracker.trackPageWithVarargs(requireActivity()
                , "cancel_chat_click"
                , "candidate_user_id", compareDoc.targetUserInfo.mId);
        finishHostActivity();
    }

    /**
     * Same as onCompareCloseClick, for the common-answer card.
     */
    public final void onAnswerCloseClick(PelnoVelOpenData.CommonAnswerDoc openData, View v) {
        EventTracker.trackPageWithVarargs(requireActivity()
                , "cancel_chat_click"
                , "candidate_user_id", openData.targetUserInfo.mId);
        finishHostActivity();
    }

    /**
     * Same as onCompareCloseClick, for the recommended-person card.
     */
    public final void onPeopleCloseClick(PelnoVelOpenData.TalrivanPeopleDoc openData, View v) {
        EventTracker.trackPageWithVarargs(requireActivity()
                , "cancel_chat_click"
                , "candidate_user_id", openData.targetUserInfo.mId);
        finishHostActivity();
    }

}
