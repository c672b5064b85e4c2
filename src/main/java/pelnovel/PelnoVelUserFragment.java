/*
 * Shows one matched user from the BLIND_BOX_USER extra: name, avatar, optional text and up to six
 * images, under a 30-second countdown that closes the host activity. onCreate reads the user;
 * onViewCreated binds views, shares the profile through the activity's RecommendProfileViewModel,
 * starts the timer and logs a show event. remainingSeconds is shared by the timer and onResume,
 * and the timer is cancelled in onDestroy.
 */
package pelnovel;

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

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.net.model.response.PelnoVelOpenData;
import com.meldenex.social.net.model.response.PelnoVelUser;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.album.ImagesPreviewActivity;
import com.meldenex.social.ui.pelnovel.PelnoVelSayHiPresenter;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

import app.analytics.EventTracker;
import app.base.MomentImageHolder;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

/**
 *  匹配用户界面
 */
public class PelnoVelUserFragment extends BaseFragment {
    /**
     * Set in onCreate from the activity extra; when it is null the host is finished and
     * onViewCreated returns before binding.
     */
    public PelnoVelUser pelnoVelUser;
    public TextView secondText;
    @Nullable
    public CountDownTimer countDownTimer;
    /**
     * Counts down from the timer ticks and is set to 0 on finish; onResume finishes the host once
     * it is 0 or below.
     */
    public int remainingSeconds = 30;// 剩余时间

    /**
     * Callback for MomentImageHolder; only item and imagePosition are used, while position and
     * bindUid are ignored.
     */
    private void openImagePreview(int position, MomentData item, String bindUid, int imagePosition) {
        ImagesPreviewActivity.startPreview(requireActivity(), item, imagePosition, false);
    }

    /**
     * 取消本次聊天
     */
    private void onCancelChatClick(View view) {
        // Reached only after onViewCreated has checked pelnoVelUser and profileUserInfo for null.
        EventTracker.trackPageWithVarargs(
                requireActivity(),
                "cancel_chat_click",
                "blind_box_id", pelnoVelUser.pelnoVelId, "candidate_user_id", pelnoVelUser.profileUserInfo.mId,
                "type", "normal"
        );
        finishHostActivity();
    }

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        return Arrays.asList(
                new CheckScorePresenter(this),
                new PelnoVelSayHiPresenter(this)
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, or one without a user, leaves pelnoVelUser null and finishes the host
        // below.
        PelnoVelOpenData open1 = ActivityExtras.getParcelableExtra(getActivity(), "BLIND_BOX_USER", null);
        pelnoVelUser = open1 == null ? null : open1.pelnoVel;
        if (pelnoVelUser == null) {
            finishHostActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blind_box_user, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running timer so its onFinish cannot call finishHostActivity after the fragment
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果已经超时就退出界面
        if (remainingSeconds <= 0) {
            finishHostActivity();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PelnoVelUser pelnoVelUser = this.pelnoVelUser;
        // profileUserInfo is checked here as well, since onCreate checks only pelnoVelUser.
        if (pelnoVelUser == null || pelnoVelUser.profileUserInfo == null) {
            finishHostActivity();
            return;
        }
        // Kept in a field because the timer's onTick writes the countdown text into it.
        secondText = view.findViewById(R.id.secondTv);

        TextView nameTv = view.findViewById(R.id.nameTv);
        nameTv.setText(pelnoVelUser.profileUserInfo.mNickname);

        ImageView ivAvatar = view.findViewById(R.id.avatar_img);
        Glide.with(ivAvatar).load(pelnoVelUser.profileUserInfo.getAvatarUrl()).into(ivAvatar);

        TextView tvContent = view.findViewById(R.id.content_tv);
        if (StringUtil.isBlank(pelnoVelUser.mContent)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(pelnoVelUser.mContent);
        }

        int size = CollectionUtils.getSize(pelnoVelUser.mImageList);
        View imageLayout = view.findViewById(R.id.image_layout);

        if (size > 0) {
            // For example, 9 images show 6 and 4 show 4; the holder gets this count and 64dp
            // converted to pixels.
            int min = Math.min(6, size);// 最大显示6个
            new MomentImageHolder(imageLayout, this::openImagePreview, min, ViewUtil.dpToPx(64))
                    .bind(0, pelnoVelUser);

        } else {
            imageLayout.setVisibility(View.GONE);
        }

        // 关闭
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.closeBtn), this::onCancelChatClick);
        // 给资料页更新数据
        new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class)
            .getProfileLiveData()
            .postValue(pelnoVelUser.profileUserInfo);
        // 启动倒计时
        startCountdown();
        // The show event carries the same ids as the cancel event, but without the type entry.
        EventTracker.trackPageWithVarargs(
                requireActivity(),
                "blind_box_show",
                "blind_box_id", pelnoVelUser.pelnoVelId,
                "candidate_user_id", pelnoVelUser.profileUserInfo.mId
        );
    }

    /**
     * Cancels any earlier timer before restarting at 30 seconds, so only one countdown can finish
     * the activity.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        remainingSeconds = 30;
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 29400 ms gives 29 + 1 = 30 and
                // 8200 ms gives 9, while min caps the value at 30.
                int secondSec = (int) (millisUntilFinished / 1000) + 1;
                remainingSeconds = Math.min(30, secondSec);
                // The text changes only while the fragment is visible, but remainingSeconds still
                // updates when it is hidden.
                if (remainingSeconds > 0 && isVisible()) {
                    // Pads single digits to two characters, so 7 shows as 07 and 12 stays 12.
                    String text = remainingSeconds >= 10 ? String.valueOf(remainingSeconds) : ("0" + remainingSeconds);
                    secondText.setText(text);
                }
            }

            @Override
            public void onFinish() {
                Log.verbose(tag, "CountDownTimer " + this + " finish");
                remainingSeconds = 0;
                finishHostActivity();
                // Clearing the field after the finish means onDestroy has no timer left to cancel.
                countDownTimer = null;
            }
        }.start();
        Log.verbose(tag, "start count down " + countDownTimer);
    }
}
