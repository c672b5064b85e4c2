/*
 * Shows a floating card for each incoming chat message while the host activity is resumed.
 * setRootView binds the card's views, installs the swipe gesture and registers messageListener
 * with the IM message manager; clearRootView unregisters it. The listener drops messages whose
 * status is 6, messages that arrive while new-message alerts are turned off, typing signals and
 * recommend messages. displayNotification then skips muted senders and blank text, fills the card
 * and starts the enter animation. The enter, revert and swipe-out animations all share the
 * animatorSet field, and each one cancels the running set before replacing it. A touch move also
 * cancels it, and onStop cancels it and hides the card.
 */
package com.meldenex.social.ui.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.LowPriorityUserHelper;
import com.meldenex.social.im.RecommendMessageBean;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.util.List;

import app.privacy.PreferenceUtil;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class NewMsgNotifyPresenter extends BasePresenter  {
    /**
     * The card and its child views are looked up in setRootView and stay null until then.
     */
    public ViewGroup container;  // 新消息卡片
    public ImageView avatarView;  // 头像
    public TextView nameView;  // 用户名
    public TextView contentView;  // 消息内容

    /**
     * Loaded lazily on the first display. If the loader returns null, the field stays null and the
     * load is tried again on the next message.
     */
    public List<String> mutedUserIds;

    public V2TIMMessage lastMessage;
    /**
     * The only animation allowed to drive the card. Every start method cancels a running set here
     * before assigning a new one, so two sequences never animate the card at once.
     */
    public AnimatorSet animatorSet;

    /**
     * 20 dp, which also serves as the upward swipe distance that dismisses the card.
     */
    public static final int MARGIN_PX = ViewUtil.dpToPx(20);
    /**
     * Together with VISIBLE_OFFSET_PX this sets the translationY range of the card, 128 dp wide,
     * and the swipe-out duration is scaled against that range.
     */
    public static final int HIDDEN_OFFSET_PX = ViewUtil.dpToPx(-84);  // 处于隐藏状态的偏移距离
    public static final int VISIBLE_OFFSET_PX = ViewUtil.dpToPx(44);  // 处于可见状态的偏移距离
    public static final int ANIM_DURATION_MS = 600;  // 出现、消失动画时长

    /**
     * Runs for every new IM message, including ones from the chat currently open. The message is
     * parsed before the host check, so the parsing cost is paid even when the result is thrown
     * away.
     */
    public final V2TIMAdvancedMsgListener messageListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(@NonNull V2TIMMessage msg) {
            Log.verbose(TAG6, "receive new msg" + msg);
            BaseActivity host = getHost();
            TUIMessageBean messageBean = ChatMessageParser.parsePresentMessage(msg);
            V2TIMCustomElem customElem = msg.getCustomElem();

            if (host == null || !host.isActivityResumed()) {
                return;
            }

            if (messageBean.getStatus() == 6) {
                return;
            }

            // The default is true, so the card is shown when the user has never changed this
            // setting.
            if (!PreferenceUtil.getUserBoolean(
                    "KEY_MESSAGE_CHAT_NEW_MSG", true)) {
                // 聊天设置中，关闭了新消息提醒
                return;
            }

            // The null and length checks keep empty custom data from reaching isTyping.
            if (customElem != null && customElem.getData() != null
                    && customElem.getData().length > 0) {
                if (ChatMessageParser.isTyping(customElem.getData())) {
                    return;
                }
            }

            if (messageBean instanceof RecommendMessageBean) {
                return;
            }

            displayNotification(messageBean);
        }
    };

    public NewMsgNotifyPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    /**
     * Listener fields hold the state of one gesture and are reset on each ACTION_DOWN.
     */
    public final void setupSwipeGesture() {
        this.container.setOnTouchListener(new View.OnTouchListener() {
            public float downY;
            public float startTranslationY;
            public long downTime;
            public boolean swiped;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the card moves under the finger;
                        // a view-relative Y would shift as translationY changes.
                        downY = event.getRawY();
                        startTranslationY = container.getTranslationY();
                        swiped = false;
                        downTime = System.currentTimeMillis();
                        // Returning false lets the event through to the view's own touch handling,
                        // so the debounced click listener can still fire.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Example with a 20 dp threshold: deltaY of -20 dp gives alpha 1 - 0.2 =
                        // 0.8, and alpha only reaches 0 at -100 dp, five times the threshold.
                        float deltaY = event.getRawY() - downY;
                        if (deltaY < -getSwipeThreshold()) {
                            swiped = true;
                        }
                        // 仅处理向上滑动
                        if (deltaY < 0) {
                            container.setTranslationY(startTranslationY + deltaY);
                            // 透明度变化（1.0 → 0）
                            container.setAlpha(Math.max(0,
                                    1 + deltaY / getSwipeThreshold() / 5));
                        }
                        // Cancels the automatic hold-and-dismiss sequence so it does not fight the
                        // finger.
                        if (animatorSet != null && animatorSet.isRunning()) {
                            animatorSet.cancel();
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                    // A cancelled gesture is resolved like a release, so the card always either
                    // leaves or snaps back.
                    case MotionEvent.ACTION_CANCEL:
                        float finalDeltaY = event.getRawY() - downY;
                        if (finalDeltaY < -getSwipeThreshold()) {
                            // 超过阈值，触发向上消失动画
                            startSwipeOutAnimation();
                            // Returning true consumes the release, so a dismissing swipe never
                            // also opens the chat.
                            return true;
                        } else {
                            // 恢复原位
                            startRevertAnimation();
                        }
                        // 滑动过或按住超过500ms时消费事件，不触发点击
                        return swiped || System.currentTimeMillis() - downTime > 500;
                }
                return false;
            }
        });
    }

    /**
     * v is not used. requireActivity throws if the fragment is no longer attached when the click
     * arrives.
     */
    public final void onNotifyClicked(TUIMessageBean messageBean, View v) {
        // 点击事件：弹出聊天界面
        IMUtils.chatWithUser(this.fragment.requireActivity(),
                messageBean.getUserId(), null, null, null);
    }

    public final void displayNotification(TUIMessageBean messageBean) {
        // Loaded here, not in setRootView, so the list is read only when a card is actually about
        // to be shown.
        if (mutedUserIds == null) {
            // 首次使用时加载
            mutedUserIds = LowPriorityUserHelper.loadLowPriorityUserIds();
        }
        if (mutedUserIds != null && mutedUserIds.contains(messageBean.getUserId())) {
            // 该用户在列表中，不提示消息
            return;
        }

        // A message with no displayable text would produce an empty card, so it is skipped.
        if (StringUtil.isBlank(messageBean.onGetDisplayString())) {
            return;
        }

        Log.verbose(TAG6, "showNotify " + messageBean);
        // 显示卡片
        this.container.setVisibility(View.VISIBLE);
        // 设置用户名
        this.nameView.setText(messageBean.getNickName());
        // 设置内容
        this.contentView.setText(messageBean.onGetDisplayString());
        // 设置头像
        Glide.with(this.avatarView)
                .load(messageBean.getFaceUrl())
                .placeholder(R.drawable.avatar_default)
                .into(this.avatarView);

        // The listener is replaced on each display, capturing this messageBean, so a tap opens the
        // chat with the latest sender.
        ClickUtils.setDebouncedClickListener(container, v -> {
            onNotifyClicked(messageBean, v);
        });
        // 显示动画
        startEnterAnimation();
    }

    public static int getSwipeThreshold() {
        return MARGIN_PX;
    }

    /**
     * Full sequence: 600 ms slide and fade in, a 3000 ms hold, then a 600 ms slide and fade out,
     * 4200 ms in all. Alpha always restarts from 0, even if a previous card was still visible.
     */
    public final void startEnterAnimation() {
        Log.verbose(TAG6, "startEnterAnimation");

        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }

        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f,
                0.67f, 1f);

        ObjectAnimator alphaFadeIn = ObjectAnimator.ofFloat(this.container,
                "alpha", 0, 1).setDuration(ANIM_DURATION_MS);
        alphaFadeIn.setInterpolator(interpolator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.container,
                "translationY",
                HIDDEN_OFFSET_PX,
                VISIBLE_OFFSET_PX).setDuration(ANIM_DURATION_MS);
        alphaAnimator.setInterpolator(interpolator);
        AnimatorSet fadeInAnimator = new AnimatorSet();
        fadeInAnimator.playTogether(alphaFadeIn, alphaAnimator);


        // 停留3秒
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this.container,
                "alpha", 1, 1).setDuration(3000);


        ObjectAnimator alphaFadeOut = ObjectAnimator.ofFloat(this.container,
                "alpha", 1, 0).setDuration(ANIM_DURATION_MS);
        alphaFadeOut.setInterpolator(interpolator);
        ObjectAnimator alphaDismissAnimator
                = ObjectAnimator.ofFloat(this.container,
                "translationY",
                VISIBLE_OFFSET_PX,
                HIDDEN_OFFSET_PX).setDuration(ANIM_DURATION_MS);
        alphaDismissAnimator.setInterpolator(interpolator);
        AnimatorSet fadeOutAnimator = new AnimatorSet();
        fadeOutAnimator.playTogether(alphaFadeOut, alphaDismissAnimator);

        this.animatorSet = new AnimatorSet();
        this.animatorSet.playSequentially(fadeInAnimator, showAnimator, fadeOutAnimator);
        this.animatorSet.start();
    }

    public final void startSwipeOutAnimation() {
        Log.verbose(TAG6, "startOuterAnimation");

        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }

        // The card keeps its current, partly faded alpha for 100 ms before the fade-out starts
        // from that same value.
        float alpha = this.container.getAlpha();
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this.container,
                "alpha", alpha, alpha).setDuration(100);

        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f,
                0.67f, 1f);

        // 按剩余距离等比缩放动画时长
        long duration = ((long) this.container.getTranslationY() - (long) HIDDEN_OFFSET_PX) * ANIM_DURATION_MS
                / (VISIBLE_OFFSET_PX - HIDDEN_OFFSET_PX);
        // Example at 1 px per dp: translationY 24 gives (24 + 84) * 600 / 128 = 506 ms with
        // integer division. A zero or negative result falls back to 100 ms.
        duration = duration > 0 ? duration : 100;
        ObjectAnimator alphaFadeOut = ObjectAnimator.ofFloat(this.container,
                "alpha", this.container.getAlpha(), 0)
                .setDuration(duration);
        alphaFadeOut.setInterpolator(interpolator);
        ObjectAnimator alphaDismissAnimator
                = ObjectAnimator.ofFloat(this.container,
                "translationY",
                this.container.getTranslationY(),
                HIDDEN_OFFSET_PX).setDuration(duration);
        alphaDismissAnimator.setInterpolator(interpolator);
        AnimatorSet fadeOutAnimator = new AnimatorSet();
        fadeOutAnimator.playTogether(alphaFadeOut, alphaDismissAnimator);

        this.animatorSet = new AnimatorSet();
        this.animatorSet.playSequentially(fadeInAnimator, fadeOutAnimator);
        this.animatorSet.start();
    }

    /**
     * Snaps back over 100 ms to the visible position at full alpha, holds for 1000 ms, then
     * dismisses over 600 ms, 1700 ms in all. The hold is shorter than the 3000 ms in the enter
     * sequence.
     */
    public final void startRevertAnimation() {
        Log.verbose(TAG6, "startRevertAnimation");

        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }

        PathInterpolator interpolator = new PathInterpolator(0.33f, 0f,
                0.67f, 1f);

        ObjectAnimator alphaFadeIn = ObjectAnimator.ofFloat(this.container,
                "alpha", this.container.getAlpha(), 1).setDuration(100);
        alphaFadeIn.setInterpolator(interpolator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.container,
                "translationY",
                this.container.getTranslationY(),
                VISIBLE_OFFSET_PX).setDuration(100);
        alphaAnimator.setInterpolator(interpolator);
        AnimatorSet fadeInAnimator = new AnimatorSet();
        fadeInAnimator.playTogether(alphaFadeIn, alphaAnimator);


        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this.container,
                "alpha", 1, 1).setDuration(1000);


        ObjectAnimator alphaFadeOut = ObjectAnimator.ofFloat(this.container,
                "alpha", 1, 0).setDuration(ANIM_DURATION_MS);
        alphaFadeOut.setInterpolator(interpolator);
        ObjectAnimator alphaDismissAnimator
                = ObjectAnimator.ofFloat(this.container,
                "translationY",
                VISIBLE_OFFSET_PX,
                HIDDEN_OFFSET_PX).setDuration(ANIM_DURATION_MS);
        alphaDismissAnimator.setInterpolator(interpolator);
        AnimatorSet fadeOutAnimator = new AnimatorSet();
        fadeOutAnimator.playTogether(alphaFadeOut, alphaDismissAnimator);

        this.animatorSet = new AnimatorSet();
        this.animatorSet.playSequentially(fadeInAnimator, showAnimator, fadeOutAnimator);
        this.animatorSet.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // animatorSet is cleared only when a set was running; a finished set stays referenced
        // until the next start replaces it.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        // INVISIBLE keeps the card's layout space. The card stays hidden until displayNotification
        // sets it VISIBLE again.
        this.container.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearRootView() {
        super.clearRootView();

        // 取消消息监听
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);

        // 初始化
        this.container = view.findViewById(R.id.new_msg_group);
        // The child views are looked up inside the card rather than the whole root, so their ids
        // only need to be unique within the card.
        this.avatarView = this.container.findViewById(R.id.avatar_img);
        this.nameView = this.container.findViewById(R.id.name_tv);
        this.contentView = this.container.findViewById(R.id.msg_content_tv);

        // Must follow the container lookup, because the touch listener is set on container.
        setupSwipeGesture();
        // 注册消息监听器
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener);
    }
}
