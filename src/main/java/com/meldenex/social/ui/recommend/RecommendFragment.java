/*
 * Runs a one-at-a-time recommendation screen. Profiles fetched page by page from the recommend API
 * wait in pendingUsers. showNext takes the next one, puts it into the shared profile view model
 * and swaps in a fresh RecommendProfileFragment, while the outgoing card shrinks toward the tapped
 * button. When the queue runs dry, showNext either shows a stored no-more-data response or calls
 * requestNextPage, whose callback feeds handleSuccess or showLoadError; the waitingNetworkData and
 * requesting flags stop a prefetch from replacing a visible card and stop overlapping requests. An
 * unexpired cached moment list makes showNext show the no-more-data state instead. Recommendation
 * messages from the event bus open a separate overlay card that animates in and counts down once
 * per second until it closes itself.
 */
package com.meldenex.social.ui.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.RecommendMessage;
import com.meldenex.social.im.RecommendMessageBean;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.PagingRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.MomentRecommendList;
import com.meldenex.social.net.model.response.RecommendData;
import com.meldenex.social.net.model.response.RecommendResponse;
import com.meldenex.social.ui.history.HistoryActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DateUtil;
import com.meldenex.social.util.FragmentArgs;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.PopupUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.webview.PreferencesWebViewActivity;
import com.meldenex.social.widget.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quick.qt.analytics.QtTrackAgent;
import com.trello.rxlifecycle4.android.FragmentEvent;

import app.common.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

import app.analytics.EventTracker;

import retrofit2.Call;

import app.viewmodel.RecommendProfileFragment;
import app.viewmodel.RecommendProfileViewModel;

import app.privacy.PreferenceUtil;

import app.base2.BaseFragment;

public class RecommendFragment extends BaseFragment {
    public static final String TAG = "RecommendFragment";

    public String avatarUrl = "";
    public RecommendProfileViewModel userViewModel;
    public RecommendViewModel viewModel;

    public View historyIcon;
    /**
     * Incremented for every user shown and used in the fragment tag "cnt:N", so each replacement
     * card gets a distinct tag.
     */
    public int shownCount;
    /**
     * Last page loaded: requests ask for pageIndex + 1, it advances only after a response with
     * non-null data, and onResume resets it to 0 after a preferences visit.
     */
    public int pageIndex = 0;

    /**
     * FIFO of profiles not yet shown: handleSuccess appends each page's users, showNext polls from
     * the head, and the exit animation peeks at the head to preload its avatar.
     */
    public final Queue<UserProfile> pendingUsers = new LinkedList<>();
    public View fragmentContainer;
    public View operationLayout;
    public View nextBtn;
    public View sayHiBtn;
    public View errorLayout;
    public View loadingView;
    public ImageView loadingAvatar;
    public TextView errorText;
    public RippleView rippleView;

    /**
     * Records which button caused the last advance; createExitAnimation shrinks the card toward
     * that button and showCurrentUser writes "sayhi" or "dislike" as the outgoing card's exit
     * reason.
     */
    public boolean sayHiClicked;
    /**
     * True while the screen has no card of its own and waits on the network, so the next
     * successful page is shown at once rather than only queued; starts true for the first load,
     * showNext sets it true before fetching on an empty queue and false after showing a user.
     */
    public boolean waitingNetworkData = true;
    /**
     * A new-style response that carried no users, kept until the queue empties; showNext then
     * shows it as the no-more-data state and clears it.
     */
    public RecommendData pendingData;

    public View recommendIm;
    public ImageView reIcon;
    public TextView reText;

  @Override
  public List<BasePresenter> getPresenters() {
      // Builds a new list on each call, with every presenter constructed around this fragment.
      List<BasePresenter> list = new ArrayList<>();
      list.add(new CheckScorePresenter(this));
      list.add(new NoMorePresenter(this));
      list.add(new SayHiPresenter(this));
      list.add(new TipsPresenter(this));
      list.add(new SayHiGuidePresenter(this));
      return list;
  }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The profile model is scoped to the activity, so its current profile is shared with
        // anything that asks the same activity for it; viewModel is scoped to this fragment alone.
        userViewModel = new ViewModelProvider(requireActivity()).get(RecommendProfileViewModel.class);
        viewModel = new ViewModelProvider(this).get(RecommendViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.verbose(TAG, "onCreate");
        // The retry event takes the same path as a say-hi tap: it marks the advance as say-hi and
        // moves to the next user.
        viewModel.getRetryEvent().observe(this , v->{
            onSayHiClicked(v);
        });
        // getView() is still null during onCreate, so this returns at its view check; the first
        // card comes from onViewCreated. The event-bus subscription below is disposed at DESTROY
        // and observed on the main thread because showRecommendCard touches views.
        showNext();
        //IM消息监听
        EventBus.getInstance().observeOfType(RecommendMessageBean.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> onMessageReceived(bean));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommend_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.verbose(TAG, "onViewCreated");

        // Pushes the title down by the status bar height so it does not sit under the status bar.
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        ViewUtil.setMargins(view.findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        this.fragmentContainer = view.findViewById(R.id.fragment_container);
        this.operationLayout = view.findViewById(R.id.recommend_operation_layout);
        this.nextBtn = view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this::onNextClicked);
        this.sayHiBtn = view.findViewById(R.id.sayHiBtn);

        this.errorLayout = view.findViewById(R.id.load_error_layout);
        this.errorText = view.findViewById(R.id.load_error_tv);
        view.findViewById(R.id.refresh_btn).setOnClickListener(this::onRefreshClicked);
        this.loadingView = view.findViewById(R.id.loading_view);
        this.loadingAvatar = loadingView.findViewById(R.id.loading_avatar_iv);
        UserInfo userInfo = CurrentUser.getCurrentUser();
        // The placeholder follows the current user's gender; with no current user it falls back to
        // the female image.
        loadingAvatar.setImageResource(userInfo != null && userInfo.isMale() ? R.drawable.img_avatar_male : R.drawable.img_avatar_female);

        this.rippleView = view.findViewById(R.id.ripple_view);
        // If the activity-scoped model still holds a profile, such as when the view is recreated
        // while the activity lives on, that profile is shown again instead of advancing the queue.
        if (userViewModel.getProfileLiveData().getValue() != null){
            showCurrentUser();
        } else {
            showNext();
        }
        this.historyIcon = view.findViewById(R.id.history_iv);
        ClickUtils.setDebouncedClickListener(historyIcon, this::onHistoryClicked);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.setting_iv), this::onPreferencesClicked);

        recommendIm = view.findViewById(R.id.recommend_im);
        // The overlay card takes every click only to log it, so taps on it do not reach the card
        // underneath.
        recommendIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.verbose(TAG, "拦截click");
            }
        });
        reIcon = view.findViewById(R.id.re_icon);
        reText = view.findViewById(R.id.re_text);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.re_close_btn), this::onCloseClicked);
        // Views of the overlay recommendation card, filled in by showRecommendCard.
        avatarView = view.findViewById(R.id.re_avatar);
        nameView = view.findViewById(R.id.re_name);
        ageView = view.findViewById(R.id.re_age);
        reasonView = view.findViewById(R.id.re_reason);
        chatButton = view.findViewById(R.id.re_chat);

        // Ring, mask and avatar-group views are driven by the entrance and exit animators.
        circleOne = view.findViewById(R.id.circle1);
        circleTwo = view.findViewById(R.id.circle2);
        mask = view.findViewById(R.id.re_mask);
        avatarGroup = view.findViewById(R.id.re_avatar_group);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending countdown tick and cancels the overlay animator so neither keeps
        // running against a destroyed view.
        MainThreadPoster.getMainHandler().removeCallbacks(countdownRunnable);
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    private void onNextClicked(View view) {
        // exitAnimation is set when the outgoing card starts shrinking and cleared when it ends,
        // so taps during those 400 ms are ignored.
        if (exitAnimation != null && exitAnimation.hasStarted() && !exitAnimation.hasEnded()) {
            Log.verbose(TAG, "is doing anim");
            return;
        }
        Log.verbose(TAG, "next clicked");

        // A next tap makes the card shrink toward the next button and records "dislike" as the
        // exit reason.
        this.sayHiClicked = false;

        UserProfile user = userViewModel.getProfileLiveData().getValue();
        if (user != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("extra_info", StringUtil.nullToEmpty(user.mExtraInfo));
            // 1 only when the profile has an album and its photo-right flag is set, otherwise 0.
            params.put("album_access_status", user.mAlbum != null && user.mAlbum.mPhotoRight ? 1 : 0);
            EventTracker.trackPageWithParams(getActivity(), "dislike_click", params);
            EventTracker.submitEvent("dislike_click", user.mExtraInfo);
        }
        showNext();

        // The history popup appears at most once per user, guarded by a stored preference flag.
        showHistoryGuide();
    }

    private void onRefreshClicked(View view) {
        Log.verbose(TAG, "refresh_btn clicked");

        showNext();
    }

    private void onHistoryClicked(View view) {
        UserProfile user = userViewModel.getProfileLiveData().getValue();
        EventTracker.trackPageWithParam(getActivity(), "history_click", "extra_info", user != null ? StringUtil.nullToEmpty(user.mExtraInfo) : "");

        // Writes "history_click" as the exit reason into the visible card's arguments before
        // leaving for the history screen.
        Fragment currentFrag = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        FragmentArgs.putString(currentFrag, "EXIT_REASON", "history_click");

        startActivity(new Intent(requireActivity(), HistoryActivity.class));
    }

    /**
     * Set when preferences open; the next onResume then drops the queue, pending data, moment list
     * and page index and reloads from page 1.
     */
    public boolean needsReset;

    private void onPreferencesClicked(View view) {
        UserProfile user = userViewModel.getProfileLiveData().getValue();
        EventTracker.trackPageWithParam(getActivity(), "preference_click", "extra_info", user != null ? StringUtil.nullToEmpty(user.mExtraInfo) : "");

        PreferencesWebViewActivity.startPreferences(requireActivity());
        needsReset = true;
    }

    /**
     * Multiplies the card-drop and avatar-pop durations in playEntranceAnimation; the ring cycles
     * and the exit animation use fixed durations.
     */
    public static long durationScale = 1;

    private void onCloseClicked(View view) {
        hideCard();
    }

    public final void hideCard() {
        // The overlay becomes invisible only when the exit animation finishes or is cancelled.
        playExitAnimation();
    }

    private void removeFragment() {
        Fragment currentFrag = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        // The profile is cleared only when a card fragment was present; with no fragment the model
        // keeps its value.
        if (currentFrag != null) {
            getChildFragmentManager().beginTransaction().remove(currentFrag).commitAllowingStateLoss();
            userViewModel.getProfileLiveData().setValue(null);
        }
    }

    private void showCurrentUser() {
        UserProfile user = userViewModel.getProfileLiveData().getValue();
        // Precondition: the model must hold a profile, or this throws NullPointerException.
        Objects.requireNonNull(user);
        Log.verbose(TAG, "show " + user.mNickname);

        ViewUtil.setVisibilityAll(View.VISIBLE, fragmentContainer, operationLayout);

        View view = null;
        // The outgoing card's view is captured before the replace so the shrink animation can be
        // started on it afterwards.
        Fragment currentFrag = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFrag != null) {
            view = currentFrag.getView();
            FragmentArgs.putString(currentFrag, "EXIT_REASON", sayHiClicked ? "sayhi" : "dislike");
        }

        RecommendProfileFragment fragment = new RecommendProfileFragment();
        FragmentArgs.putBoolean(fragment , "SHOW_RECOMMEND_REASON",true);
        // commitAllowingStateLoss lets the swap happen even after state has been saved, such as
        // from a network callback, at the cost of the change not being restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, "cnt:" + shownCount)
                .commitAllowingStateLoss();
        if (view != null) {
            // Keeping the set in exitAnimation lets onNextClicked ignore taps until it ends.
            view.startAnimation(this.exitAnimation = createExitAnimation());
        }

        // Hides the loading view now that a card is in place.
        ViewUtil.setVisibilityAll(View.INVISIBLE, loadingView);
    }

    public AnimationSet exitAnimation;
    @NonNull
    public final AnimationSet createExitAnimation() {
        // Uses the button matching the last advance, so a say-hi shrinks toward sayHiBtn and
        // anything else toward nextBtn.
        View btn = sayHiClicked ? sayHiBtn : nextBtn;
        int[] position = new int[2];
        btn.getLocationOnScreen(position);

        // Bottom-centre of the button in screen pixels: a 200×120 button at (100, 1800) gives
        // (200, 1920).
        int centerX = position[0] + btn.getWidth() / 2;
        int centerY = position[1] + btn.getHeight();

        // 以被点击按钮的底部中点为缩放中心，让卡片缩向该按钮
        Size screenSize = ViewUtil.getScreenSize(SocialApp.getInstance());
        // The pivot is given as fractions of the screen: on a 1080×2400 screen the point (200,
        // 1920) becomes 0.185 and 0.8. Scale goes from 1 to 0 on both axes.
        Animation zoomAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_PARENT, centerX / (float) screenSize.getWidth()
                , Animation.RELATIVE_TO_PARENT, centerY / (float) screenSize.getHeight());
        zoomAnimation.setDuration(400);
        zoomAnimation.setInterpolator(new AccelerateDecelerateInterpolator());


        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());


        // Scale and fade run together for 400 ms, so the card vanishes into the button.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(zoomAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.verbose(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.verbose(TAG, "onAnimationEnd");
                // Clearing this re-enables the next button.
                exitAnimation = null;

                FragmentActivity activity = getActivity();
                UserProfile nextUser = pendingUsers.peek();
                // Warms the image cache with the next queued user's avatar, skipped when detached,
                // when the queue is empty or when that user has a default or missing avatar.
                if (activity != null && nextUser != null && !nextUser.mIsDefaultAvatar && nextUser.mAnimeAvatar != null) {
                    Glide.with((Activity) activity).load(nextUser.mAnimeAvatar.mImageUrl).preload();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animationSet;
    }

    /**
     * The error view replaces the screen only when nothing is on it (waiting on data or no
     * profile) and no users are queued; otherwise the current card stays and only the loading view
     * is hidden. waitingNetworkData is cleared in every case.
     */
    public final void showLoadError(@NonNull Throwable cause) {
        Log.errorWithCrashLog(TAG, "load data failed", cause);
        ViewUtil.setVisibilityAll(View.INVISIBLE, this.loadingView);
        if ((this.waitingNetworkData || userViewModel.getProfileLiveData().getValue() == null) && this.pendingUsers.isEmpty()) {
            if (this.errorLayout != null) {
                Log.verbose(TAG, "show error view");
                this.errorLayout.setVisibility(View.VISIBLE);
                // Timeouts show the network-error text; any other failure shows the server-error
                // text.
                this.errorText.setText(NetErrorUtil.isTimeout(cause) ? R.string.social_net_error : R.string.social_server_error);
                viewModel.getStatus().setValue(new RecommendViewModel.RecommendStatus(RecommendViewModel.StatusType.ERROR, null));
                ViewUtil.setVisibilityAll(View.INVISIBLE, this.fragmentContainer, this.operationLayout);
                removeFragment();
            }
        }
        this.waitingNetworkData = false;
    }

    public final void showNoMoreData(RecommendData data) {
        Log.verbose(TAG, "show no more data view");
        // The response travels inside the NO_MORE status so its observers can render the empty
        // state, while this fragment hides its own card, loading, error and button views.
        viewModel.getStatus().setValue(new RecommendViewModel.RecommendStatus(RecommendViewModel.StatusType.NO_MORE_TYPE, data));
        ViewUtil.setVisibilityAll(View.INVISIBLE,
                this.errorLayout, this.fragmentContainer, this.loadingView, this.operationLayout);
        removeFragment();
    }

    public MomentRecommendList momentList;
    /**
     * Handles a page with at least a non-null user list. With no users and nothing on screen it
     * shows the no-more-data state. Otherwise the users are queued: if a card is visible and no
     * one is waiting they stay queued as a prefetch, else showNext shows the first.
     */
    public final void handleSuccess(@NonNull RecommendData data) {
        Log.verbose(TAG, "handleSuccess");
        // 保存动态推荐数据和过期时间，未过期前展示动态推荐
        if (data.mUsers.isEmpty() && data.mMoments != null && !data.mIsNewStyle) {
            data.mMoments.endTime = DateUtil.getNextNoonMillis();
            momentList = data.mMoments;
        }
        if (data.mUsers.isEmpty() && (this.waitingNetworkData || userViewModel.getProfileLiveData().getValue() == null)) {
            showNoMoreData(data);
        } else {
            // Example: a prefetch returns zero users in the new style while a card is visible, so
            // the data is held here and shown once the queued users run out.
            if (data.mUsers.isEmpty() && (data.mIsNewStyle)) {
                // 用户推荐为空但是数据响应为新样式：展示所有本地用户推荐后，显示空态
                pendingData = data;
            }
            viewModel.getStatus().setValue(new RecommendViewModel.RecommendStatus(RecommendViewModel.StatusType.SUCCESS, null));
            ViewUtil.setVisibilityAll(View.INVISIBLE, this.loadingView, this.errorLayout);
            this.pendingUsers.addAll(data.mUsers);
            // Prefetch case: a card is already visible, so the new users only join the queue.
            if (!this.waitingNetworkData && userViewModel.getProfileLiveData().getValue() != null && this.fragmentContainer.getVisibility() == View.VISIBLE) {
                ViewUtil.setVisibilityAll(View.INVISIBLE, this.loadingView);
                Log.verbose(TAG, "don't show");
            } else {
                // Nothing is on screen, so showNext takes the first new user at once.
                showNext();
                this.waitingNetworkData = false;
            }
        }
    }

    /**
     * The unused Void parameter lets this serve directly as the retry event's observer.
     */
    public final void onSayHiClicked(Void unused) {
        Log.verbose(TAG, "say hi clicked");
        this.sayHiClicked = true;
        showNext();
    }

    public void onShowNextRequested() {
        showNext();
    }
    /**
     * Shows loading only when nothing is on screen, then returns if a request is already running,
     * so only one call is ever in flight. Each request asks for the next page of 10.
     */
    public final void requestNextPage() {
        Log.verbose(TAG, "requestNextPage mWaitShowNetworkData:" + this.waitingNetworkData + " current:" + userViewModel.getProfileLiveData().getValue());

        if (userViewModel.getProfileLiveData().getValue() == null || this.waitingNetworkData) {
            showLoading();
        }

        if (this.requesting) {
            Log.verbose(TAG, "mIsRequesting, return");
            return;
        }

        this.requesting = true;
        Call<RecommendResponse> call = ApiClient.getPhotoService().getRecommendList(new PagingRequest(this.pageIndex + 1, 10));
        bindToStop(call);
        call.enqueue(new ResultCallback<RecommendResponse>() {
            @Override
            public void onSuccess(@NonNull RecommendResponse response) {
                ViewUtil.setVisibilityAll(View.INVISIBLE, loadingView);
                RecommendData data = response.getData();

                // Null data is reported as a load error; requesting is cleared first so a later
                // retry can send a new request.
                if (data == null) {
                    requesting = false;
                    showLoadError(new IOException("invalid data"));
                    return;
                }
                // A null user list becomes an empty one so handleSuccess can call isEmpty on it.
                if (data.mUsers == null) {
                    data.mUsers = new ArrayList<>();
                }
                Log.verbose(TAG, "load data success " + data.mUsers.size());
                pageIndex++;
                requesting = false;
                handleSuccess(data);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                requesting = false;
                ViewUtil.setVisibilityAll(View.INVISIBLE, loadingView);
                // A cancelled call produces no error view.
                if (!call.isCanceled()) {
                    showLoadError(e);
                }
            }
        });
    }

  /**
   * Counts down once per second while the overlay is visible. Removing callbacks before each post
   * keeps at most one tick pending. If the overlay is hidden, it stops without rescheduling.
   * Example: with 5 seconds, ticks at 1.4, 2.4, 3.4 and 4.4 s show 4 to 1, and the tick at 5.4 s
   * reaches 0 and calls hideCard.
   */
  public final Runnable countdownRunnable = new Runnable() {
      @Override
      public void run() {
          if (chatButton != null && recommendIm.getVisibility() == View.VISIBLE) {
              countdownSec--;
              if (countdownSec <= 0) {
                  hideCard();
              } else {
                  chatButton.setText("立即聊天 " + countdownSec + "s");
                  MainThreadPoster.getMainHandler().removeCallbacks(countdownRunnable);
                  MainThreadPoster.getMainHandler().postDelayed(countdownRunnable, 1000);
              }
          }
      }
  };
    /**
     * Decides what appears next, in order: an unexpired moment list, then the next queued user,
     * then held no-more-data, and otherwise a network request. It does nothing while there is no
     * view.
     */
    public final void showNext() {
        Log.verbose(TAG, "showNext");
        if (getView() == null) {
            return;
        }

        // An unexpired moment list wins over queued users and is shown as no-more-data.
        if (momentList != null && momentList.endTime > System.currentTimeMillis()) {
            RecommendData momentData = new RecommendData();
            momentData.mIsNewStyle = false;
            momentData.mMoments = momentList;
            showNoMoreData(momentData);
            return;
        }
        // Drops an expired moment list.
        momentList = null;

        UserProfile user = null;
        // Polls past null entries so a null in a page does not end the queue early.
        while (!this.pendingUsers.isEmpty() && user == null) {
            user = this.pendingUsers.poll();
        }

        if (user == null) {
            if (this.pendingData != null) {
                showNoMoreData(pendingData);
                pendingData = null;
            } else {
                // Nothing left locally, so the response must go on screen directly.
                this.waitingNetworkData = true;
                this.requestNextPage();
            }
        } else {
            // Showing the last queued user starts a prefetch. For example, after the tenth user of
            // a 10-user page the next page loads while that card is visible, and handleSuccess
            // only queues it.
            this.shownCount++;
            userViewModel.getProfileLiveData().setValue(user);
            showCurrentUser();
            this.waitingNetworkData = false;
            if (this.pendingUsers.isEmpty()) {
                // 准备数据进行预加载
                Log.verbose(TAG, "prefetch");
                requestNextPage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the page view for analytics; onPause marks its end.
        QtTrackAgent.onPageStart("recommend_page");

        if (rippleView != null) {
            // The ripple runs only when no unexpired moment list is being shown; a pending reset
            // drops the list below.
            if (needsReset || momentList == null || momentList.endTime <= System.currentTimeMillis()) {
                rippleView.startRipple();
            }
        }

        // Returning from preferences restarts from page 1 with empty local state and returns
        // before the other resume work.
        if (needsReset) {
            this.pendingUsers.clear();
            this.pendingData = null;
            this.momentList = null;
            this.pageIndex = 0;
            needsReset = false;
            showNext();
            return;
        }

        UserInfo userInfo = CurrentUser.getCurrentUser();
        AlbumData avatar = userInfo != null ? userInfo.getAnimeAvatar() : null;
        // Reloads the loading avatar only when the current user's avatar URL is non-empty and
        // differs from the last loaded one, so repeated resumes do not refetch it.
        if (this.loadingAvatar != null && avatar != null && !TextUtils.isEmpty(avatar.mImageUrl) && !StringUtil.isEqual(this.avatarUrl, avatar.mImageUrl)) {
            this.avatarUrl = avatar.mImageUrl;
            Glide.with(this).load(this.avatarUrl)
                    .placeholder(userInfo.isMale() ? R.drawable.img_avatar_male : R.drawable.img_avatar_female)
                    .into(this.loadingAvatar);
        }
        View view = getView();
        View noDataLayout = view != null ? view.findViewById(R.id.moment_fragment_container) : null;
        // Advances when no profile is shown or the moment container is visible, so an expired
        // moment list or fresh users can replace that state.
        if (userViewModel.getProfileLiveData().getValue() == null || (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE)) {
            showNext();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        QtTrackAgent.onPageEnd("recommend_page");
        if (this.rippleView != null) {
            // The ripple restarts in onResume only under the moment-list rule there.
            this.rippleView.stopRipple();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears requesting so a flag left from a call made before the stop cannot block
        // requestNextPage after the fragment comes back.
        this.requesting = false;
    }

    public View avatarGroup;
    public ImageView avatarView;
    public TextView nameView;
    public TextView ageView;
    public TextView reasonView;
    public TextView chatButton;
    public View circleOne;
    public View circleTwo;
    public View mask;

    /**
     * The overlay's current entrance or exit set; each new one cancels it, and onDestroyView
     * cancels it too.
     */
    public AnimatorSet currentAnimator;

    public final void onMessageReceived(RecommendMessageBean messageBean) throws Throwable {
        RecommendMessage message = messageBean.getMessage();
        showRecommendCard(message);
    }

    /**
     * Seconds left before the overlay closes, counted down by countdownRunnable.
     */
    public int countdownSec;

    /**
     * Does nothing for a null message, when the fragment is not resumed or when the overlay views
     * are absent. The entrance set holds endlessly repeating ring animators, so it keeps running,
     * and further messages are ignored until hideCard swaps in the exit set and that finishes.
     */
    public final void showRecommendCard(RecommendMessage message) {
        if (message == null || !isResumed() || recommendIm == null) {
            return;
        }

        if (currentAnimator != null && currentAnimator.isRunning()) {
            return;
        }

        recommendIm.setVisibility(View.VISIBLE);

        Glide.with(reIcon).load(message.icon).into(reIcon);
        // The avatar group stays transparent until the avatar loads, then takes the white
        // background; on a failed load it stays transparent with the placeholder.
        avatarGroup.setBackgroundColor(0x00000000);
        Glide.with(avatarView).load(message.avatar).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                avatarGroup.setBackgroundResource(R.drawable.bg_white_100);
                return false;
            }
        }).placeholder(R.drawable.avatar_default).into(avatarView);
        reText.setText(message.type);
        nameView.setText(message.nickname);
        ageView.setText(message.age + "岁");
        reasonView.setText(message.recommendReason);
        // 设置倒计时
        chatButton.setText("立即聊天 " + message.getCountdownSec() + "s");

        // The chat button sends this message's user to onSayHi.
        ClickUtils.setDebouncedClickListener(chatButton, v -> onSayHi(message,v));
        playEntranceAnimation();
        // The counter starts from the message's value, matching the label just set; the first tick
        // comes 1400 ms later.
        countdownSec = message.getCountdownSec();
        MainThreadPoster.getMainHandler().removeCallbacks(countdownRunnable);
        //等入场动画结束后倒计时
        MainThreadPoster.getMainHandler().postDelayed(countdownRunnable, 1400);
    }

    public final void onSayHi(RecommendMessage message, View v) {
        hideCard();
        // Hides the overlay, then opens a chat with the message's user id as a string and its
        // say-hi text.
        IMUtils.chatWithUser(requireActivity(), message.userId + "", message.mSayHiMsg,null,null);
    }

    /**
     * The card drops from -410 dp to +10 dp while scaling up from 0.9 and the mask fades in (280
     * ms), then settles to 0 (120 ms). Next the avatar group pops from 0 to 1.05 (280 ms) and back
     * to 1 (120 ms), 800 ms in all at durationScale 1. Both rings grow from 1 to 5 while fading
     * over 4000 ms, repeating forever.
     */
    public final void playEntranceAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        int out = ViewUtil.dpToPx(-410);
        int pop = ViewUtil.dpToPx(10);

        AnimatorSet set = new AnimatorSet();

        // 阶段 1: 从上而下进入，移动到 pop 点
        ObjectAnimator topToPop = ObjectAnimator.ofFloat(recommendIm, "translationY", out, pop);
        topToPop.setDuration(280 * durationScale);
        ObjectAnimator scaleXFast1 = ObjectAnimator.ofFloat(recommendIm, "scaleX", 0.9f, 1.0f);
        ObjectAnimator scaleYFast1 = ObjectAnimator.ofFloat(recommendIm, "scaleY", 0.9f, 1.0f);
        scaleXFast1.setDuration(280 * durationScale);
        scaleYFast1.setDuration(280 * durationScale);

        // 阶段 2: 从 pop 点到停靠点
        ObjectAnimator popToFinal = ObjectAnimator.ofFloat(recommendIm, "translationY", pop, 0);
        popToFinal.setDuration(120 * durationScale);
        ObjectAnimator maskShow = ObjectAnimator.ofFloat(mask, "alpha", 0, 1);
        maskShow.setDuration(280 * durationScale);

        // 阶段 1: 放大 1.05，持续 280ms
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(avatarGroup, "scaleX", 0.0f, 1.05f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(avatarGroup, "scaleY", 0.0f, 1.05f);
        scaleUpX.setDuration(280 * durationScale); // 放大 280ms
        scaleUpY.setDuration(280 * durationScale); // 放大 280ms

        // 阶段 2: 缩小到 1，持续 120ms
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(avatarGroup, "scaleX", 1.05f, 1.0f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(avatarGroup, "scaleY", 1.05f, 1.0f);
        scaleDownX.setDuration(120 * durationScale); // 缩小 120ms
        scaleDownY.setDuration(120 * durationScale); // 缩小 120ms


        ObjectAnimator c1ScaleX = ObjectAnimator.ofFloat(circleOne, "scaleX", 1, 5);
        ObjectAnimator c1ScaleY = ObjectAnimator.ofFloat(circleOne, "scaleY", 1, 5);
        ObjectAnimator c1Alpha = ObjectAnimator.ofFloat(circleOne, "alpha", 1, 0);
        c1ScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        c1ScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        c1Alpha.setRepeatCount(ObjectAnimator.INFINITE);
        c1ScaleX.setRepeatMode(ObjectAnimator.RESTART);
        c1ScaleY.setRepeatMode(ObjectAnimator.RESTART);
        c1Alpha.setRepeatMode(ObjectAnimator.RESTART);
        c1ScaleX.setDuration(4000);
        c1ScaleY.setDuration(4000);
        c1Alpha.setDuration(4000);

        AnimatorSet circleOneAnim = new AnimatorSet();
        circleOneAnim.playTogether(c1ScaleX, c1ScaleY, c1Alpha);
        ObjectAnimator c2ScaleX = ObjectAnimator.ofFloat(circleTwo, "scaleX", 1, 5);
        ObjectAnimator c2ScaleY = ObjectAnimator.ofFloat(circleTwo, "scaleY", 1, 5);
        ObjectAnimator c2Alpha = ObjectAnimator.ofFloat(circleTwo, "alpha", 1, 0);
        c2ScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        c2ScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        c2Alpha.setRepeatCount(ObjectAnimator.INFINITE);
        c2ScaleX.setRepeatMode(ObjectAnimator.RESTART);
        c2ScaleY.setRepeatMode(ObjectAnimator.RESTART);
        c2Alpha.setRepeatMode(ObjectAnimator.RESTART);
        c2ScaleX.setDuration(4000);
        c2ScaleY.setDuration(4000);
        c2Alpha.setDuration(4000);
        AnimatorSet circleTwoAnim = new AnimatorSet();
        circleTwoAnim.playTogether(c2ScaleX, c2ScaleY, c2Alpha);

        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(topToPop, scaleXFast1, scaleYFast1, maskShow);
        // 将两个阶段组合起来
        AnimatorSet all = new AnimatorSet();
        // The drop and the settle must run in sequence, since both animate translationY.
        all.playSequentially(enter, popToFinal);

        AnimatorSet groupScaleUp = new AnimatorSet();
        groupScaleUp.playTogether(scaleUpX, scaleUpY);

        AnimatorSet groupScaleDown = new AnimatorSet();
        groupScaleDown.playTogether(scaleDownX, scaleDownY);


        // The avatar pop starts only after the card has settled, and its shrink follows its
        // growth.
        set.play(all).before(groupScaleUp);
        set.play(groupScaleUp).before(groupScaleDown);
        // 两个光圈错开时间开始扩散
        set.play(circleOneAnim).after(680);
        set.play(circleTwoAnim).after(2680);
        set.start();
        // Stored so showRecommendCard can see it is running and later calls can cancel it.
        currentAnimator = set;
    }

    /**
     * Cancels any running overlay animation. The card dips 10 dp (120 ms), then rises to -410 dp
     * while the mask fades out (280 ms), which is the reverse path of the entrance.
     */
    public final void playExitAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // 反向弹动
        ObjectAnimator upTime = ObjectAnimator.ofFloat(recommendIm, "translationY", 0, ViewUtil.dpToPx(10));
        upTime.setDuration(120);

        // 反向重力，以及隐藏
        ObjectAnimator bottomArea = ObjectAnimator.ofFloat(recommendIm, "translationY", ViewUtil.dpToPx(10), ViewUtil.dpToPx(-410));
        bottomArea.setDuration(280);

        ObjectAnimator maskHide = ObjectAnimator.ofFloat(mask, "alpha", 1, 0);
        maskHide.setDuration(280);

        // 将阶段组合起来
        AnimatorSet mayReset = new AnimatorSet();
        mayReset.play(upTime);

        AnimatorSet isHidden = new AnimatorSet();
        isHidden.playTogether(bottomArea, maskHide);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(mayReset, isHidden);
        // Animator calls onAnimationEnd after a cancel as well, so the overlay ends up invisible
        // even when this set is cut short.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recommendIm.setVisibility(View.INVISIBLE);
            }
        });
        set.start();
        currentAnimator = set;
    }

    /**
     * True while a recommend call is in flight; cleared on every callback path and in onStop.
     */
    public boolean requesting;

    /**
     * Publishes LOADING, hides the error and button views, shows the spinner and removes the card,
     * which also clears the profile.
     */
    private void showLoading() {
        Log.verbose(TAG, "show loading");
        viewModel.getStatus().setValue(new RecommendViewModel.RecommendStatus(RecommendViewModel.StatusType.LOADING, null));
        ViewUtil.setVisibilityAll(View.INVISIBLE, this.errorLayout, this.operationLayout);
        ViewUtil.setVisibilityAll(View.VISIBLE, this.loadingView);
        removeFragment();
    }

    private void showHistoryGuide() {
        // The preference flag is written right after the popup is shown, so each user sees it at
        // most once.
        if (historyIcon != null && !PreferenceUtil.getUserBoolean("KEY_HISTORY_POPUP_SHOWED2", false)) {
            PopupUtil.showPopupWindow(historyIcon, R.layout.history_guide_popup, "回看错过的人", ViewUtil.dpToPx(60), ViewUtil.dpToPx(8));
            PreferenceUtil.putUserBoolean("KEY_HISTORY_POPUP_SHOWED2", true);
        }
    }
}
