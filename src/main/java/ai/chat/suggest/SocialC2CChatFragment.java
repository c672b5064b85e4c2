/*
 * Extends the chat library's one-to-one chat page with a profile panel under the title bar, AI
 * reply suggestions, a risk banner, remark editing and auto-sent greetings. initView reads the
 * launch intent, consumes its one-shot extras, starts the suggestion request with a 3-second
 * timeout, and then builds the panel. The profile comes from the intent or from the network, and
 * bindTopViewContent copies it into the panel, the title and the remark fields. showTopView,
 * hideTopView and toggleTopView share the isAnimating and suppressAutoHide flags with the scroll
 * listener, which hides the panel on scroll. onResume attaches the event listener, the scroll
 * listener and the prefill subscription, and onPause detaches them.
 */
package ai.chat.suggest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.common.EventBus;
import app.privacy.PreferenceUtil;

import chat.ContactItem;

import com.meldenex.social.R;
import com.meldenex.social.base.ApiCallObserver;
import com.meldenex.social.im.SocialPelnoVelTalriVanCommonAnswerMessageBean;
import com.meldenex.social.im.SocialPelnoVelTalriVanCompareMessageBean;
import com.meldenex.social.im.SocialPelnoVelTalriVanPeopleMessageBean;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.im.SocialTalriVanMessageBean2;
import com.meldenex.social.im.SocialMessageConstants;
import com.meldenex.social.im.SocialMomentMessageBean;
import com.meldenex.social.im.TextWrapper;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.PelnoVelRequest;
import com.meldenex.social.net.model.request.MomentIdRequest;
import com.meldenex.social.net.model.request.MomentUserRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.AiSuggestResponse2;
import com.meldenex.social.net.model.response.EmojiItem;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.im.ChatMoreActivity;
import com.meldenex.social.ui.im.ChatSetRemarkActivity;
import com.meldenex.social.ui.im.chat.SocialChatView;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.ui.profile.presenter.ProfileBasicInfoPresenter;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.meldenex.social.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatFragment;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.CustomItemAnimator;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.interfaces.ChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class SocialC2CChatFragment extends TUIC2CChatFragment {
    /**
     * Request codes that onActivityResult tells apart; openSetRemark passes the literal 2 through
     * the host activity, and onMoreClicked passes REQUEST_CHAT_MORE through this fragment.
     */
    public static final int REQUEST_SET_REMARK = 2;
    public static final int REQUEST_CHAT_MORE = 3;

    public static final String LOG_TAG = "SocialC2CChatFragment";
    public SocialChatView socialChatView;
    public UserProfile userInfo;
    public ImageView arrowView;
    public ViewGroup riskLayout;
    public ViewGroup topInfoLayout;
    public TextView remarkView;
    public String remarkName;
    public String remarkText;
    /**
     * True when the launch intent carried an auto-send message; showTopView and toggleTopView
     * clear it, so it only covers the first display.
     */
    public boolean autoShowTopView;
    /**
     * Set while a show or hide slide is running; toggleTopView and hideTopView do nothing while it
     * is true, and the slide's end action clears it.
     */
    public boolean isAnimating;
    /**
     * While true, the scroll listener leaves the panel open; it is set for 2 seconds after each
     * programmatic open.
     */
    public boolean suppressAutoHide;
    /**
     * Once the user closes the risk banner, checkRiskLayout no longer makes it visible again for
     * this fragment.
     */
    public boolean riskDismissed;
    /**
     * Holds the pending suggestion request until a callback arrives; the 3-second timeout checks
     * it for null to decide whether to cancel.
     */
    public Call<AiSuggestResponse2> aiSuggestCall;

    /**
     * Subscription to prefill events; onResume replaces it and onPause disposes it, so at most one
     * is active at a time.
     */
    public Disposable subscription;

    @Override
    public int getChatFragmentLayout() {
        return R.layout.social_chat_fragment;
    }

    /**
     * Builds a plain text message and tags it through cloud custom data with the
     * social_show_set_say_hi flag, so the receiving side can tell it apart from typed text.
     */
    public final void sendSayHiMessage(String text) {
        TUIMessageBean msg = ChatMessageBuilder.buildTextMessage(text);
        msg.getV2TIMMessage().setCloudCustomData("{\"social_show_set_say_hi\":true}");
        this.chatView.sendMessage(msg, true);
    }

    @Override
    public void initView() {
        // Ends up true whenever reading BLIND_BOX_MESSAGE does not throw, and this value later
        // selects the animated face strip in syncInputLayout.
        boolean autoSendEnabled;
        Intent intent = requireActivity().getIntent();
        String autoSendMsg;
        if (intent != null) {
            autoSendMsg = intent.getStringExtra("autoSendMsg");
        } else {
            autoSendMsg = null;
        }
        // Computed before super.initView so the flag is already set while the base class builds
        // the view.
        this.autoShowTopView = !TextUtils.isEmpty(autoSendMsg);
        super.initView();
        if (this.chatView instanceof SocialChatView) {
            this.socialChatView = (SocialChatView) this.chatView;
        }
        if (!TextUtils.isEmpty(autoSendMsg)) {
            // Overwrites the extra with an empty string, so a later initView on the same activity
            // intent finds nothing and does not send the greeting again.
            intent.putExtra("autoSendMsg", "");
            RecyclerView recyclerView = this.socialChatView.mMessageRecyclerView;
            if ((recyclerView != null ? recyclerView.getItemAnimator() : null) instanceof CustomItemAnimator) {
            }
            // Posted to the view queue so the message is sent after super.initView has finished
            // setting up chatView.
            this.chatView.post(() -> sendSayHiMessage(autoSendMsg));
            autoSendEnabled = true;
        } else {
            autoSendEnabled = false;
        }
        // When the blind box extra cannot be read, the AI suggest setup is skipped
        try {
            TUIMessageBean msg = (TUIMessageBean) intent.getSerializableExtra("BLIND_BOX_MESSAGE");
            try {
                // -1 means the intent has no blind box id; suggestions are requested only when an
                // id exists or auto-send text was given.
                long bbId = intent.getLongExtra("AUTO_SEND_BLIND_BOX_ID", -1L);

                if (bbId != -1L || !StringUtil.isBlank(autoSendMsg)) {
                    socialChatView.hideTipsLayout();
                    Call<AiSuggestResponse2> callToEnqueue;
                    // Picks the suggestion endpoint in priority order: auto-send text uses the
                    // chat endpoint keyed by the peer id; otherwise a moment message uses the box
                    // id, the four question-type beans use the peer id, and every other message
                    // uses the box id. For example, with no auto-send text, bbId 42 and a
                    // SocialMomentMessageBean, the request is getMomentSuggests(42).
                    if (!StringUtil.isBlank(autoSendMsg)) {
                        callToEnqueue = ApiClient.getChatGameService().getChatSuggests(new UserPageRequest2(Long.parseLong(chatInfo.getId())));
                    } else if (msg instanceof SocialMomentMessageBean) {
                        callToEnqueue = ApiClient.getChatGameService().getMomentSuggests(new MomentIdRequest(bbId));
                    } else if (msg instanceof SocialTalriVanMessageBean2 || msg instanceof SocialPelnoVelTalriVanCompareMessageBean || msg instanceof SocialPelnoVelTalriVanCommonAnswerMessageBean || msg instanceof SocialPelnoVelTalriVanPeopleMessageBean) {
                        callToEnqueue = ApiClient.getChatGameService().getTalriVanSuggests(new UserPageRequest2(Long.parseLong(chatInfo.getId())));
                    } else {
                        callToEnqueue = ApiClient.getChatGameService().getPelnoVelSuggests(new PelnoVelRequest(bbId));
                    }
                    // Ties the call to this fragment's lifecycle through ApiCallObserver,
                    // alongside the local timeout below.
                    getLifecycle().addObserver(new ApiCallObserver(callToEnqueue));
                    callToEnqueue.enqueue(new ResultCallback<AiSuggestResponse2>() {
                        @Override
                        public void onSuccess(@NonNull AiSuggestResponse2 response) {
                            // Clearing the field first tells the pending timeout that a result has
                            // arrived, so it does not cancel the call.
                            SocialC2CChatFragment.this.aiSuggestCall = null;
                            // An empty or missing suggestion list falls back to the tips layout,
                            // the same view used on error and on timeout.
                            if (response.getData() != null && CollectionUtils.isNotEmpty(response.getData().suggests)) {
                                Log.warn(LOG_TAG, "请求完成，数据有效");
                                socialChatView.showAiSuggestions(response.getData().suggests);
                            } else {
                                Log.warn(LOG_TAG, "请求完成，数据无效");
                                socialChatView.showTipsLayout();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e1) {
                            Log.errorWithCrashLog(LOG_TAG, "\u8bf7\u6c42\u5931\u8d25", e1);
                            SocialC2CChatFragment.this.aiSuggestCall = null;
                            socialChatView.showTipsLayout();
                        }
                    });
                    // Stored only after enqueue; both callbacks and the timeout below read and
                    // clear this field.
                    this.aiSuggestCall = callToEnqueue;
                    // Timeout of 3 seconds: if no callback has cleared aiSuggestCall by then, the
                    // request is cancelled and the tips layout is shown instead of suggestions.
                    MainThreadPoster.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SocialC2CChatFragment.this.aiSuggestCall != null) {
                                Log.warn(LOG_TAG, "\u8bf7\u6c42\u8d85\u65f6\uff0c\u6b63\u5728\u53d6\u6d88...");
                                SocialC2CChatFragment.this.aiSuggestCall.cancel();
                                socialChatView.showTipsLayout();
                            }
                        }
                    }, 3000L);
                }
                if (msg != null) {
                    // The blind box message is sent 1 second later, and only when the suggestion
                    // setup above did not throw.
                    this.chatView.postDelayed(() -> sendDelayedMessage(msg), 1000L);
                }
            } catch (Exception exception) {
            }
            autoSendEnabled = true;
        } catch (Exception exception) {
        }

        // The SAY_HELLO preference is keyed by the c2c id; until it is set, the input shows a
        // prompt hint.
        String key = SocialChatConfig.c2cId(this.chatView.getChatInfo().getId());
        if (!PreferenceUtil.getUserBoolean(key + "-SAY_HELLO", false)) {
            this.chatView.getInputLayout().getInputText().setHint("主动一点，提高可能性");
        }
        try {
            // The greeting emoji is turned into a ChatFace and clicked through the face input
            // listener 1 second later; removing the extra first keeps it from being sent again.
            if (intent != null && intent.hasExtra("HELLO_EMOJI")) {
                EmojiItem faceItem = (EmojiItem) intent.getParcelableExtra("HELLO_EMOJI");
                if (faceItem != null) {
                    ChatFace chatFace = new ChatFace();
                    chatFace.setFaceUrl(faceItem.mUrl);
                    chatFace.setFaceName("");
                    chatFace.setFaceNames(new ArrayList());
                    chatFace.setFaceKey(faceItem.mKey);
                    FaceGroup faceGroup = new FaceGroup();
                    faceGroup.setGroupID(82109812);
                    chatFace.setFaceGroup(faceGroup);
                    intent.removeExtra("HELLO_EMOJI");
                    this.chatView.postDelayed(() -> clickFaceInput(chatFace), 1000L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean shouldAnimateEmoji = autoSendEnabled;
        // Deferred by 50 ms so that socialChatView and the chat info are ready when the face strip
        // is set up.
        this.chatView.postDelayed(() -> syncInputLayout(shouldAnimateEmoji), 50L);
        ViewUtil.setVisibilityAll(8, this.chatView.getTopLine());
        // Chats whose id passes isValidFiveDigitCode only show the official tag and stop here, so
        // topInfoLayout, arrowView and the swipe exclusions are never set up for them; the scroll
        // listener null-checks topInfoLayout for this reason.
        if (SocialMessageConstants.isValidFiveDigitCode(this.chatInfo.getId())) {
            TextView officialTv = this.titleBar.findViewById(com.tencent.qcloud.tuikit.timcommon.R.id.social_official_tv);
            ViewUtil.setVisibilityAll(0, officialTv);
            return;
        }
        FrameLayout topExtensionLayout;
        // With auto-send text the panel goes into the top extension layout, otherwise into the
        // custom view.
        if (!TextUtils.isEmpty(autoSendMsg)) {
            topExtensionLayout = this.chatView.getTopExtensionLayout();
        } else {
            topExtensionLayout = this.chatView.getCustomView();
        }
        topExtensionLayout.setClipChildren(true);
        topExtensionLayout.setClipToPadding(false);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        riskLayout = (ViewGroup) this.chatView.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.risk_layout);
        if (riskLayout != null) {
            ClickUtils.setDebouncedClickListener(riskLayout.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.riskCloseBtn), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    riskDismissed = true;
                    riskLayout.setVisibility(View.GONE);
                }
            });
        }

        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // panel itself rather than its parent.
        this.topInfoLayout = (ViewGroup) inflater.inflate(R.layout.chat_top_basic_info_layout, topExtensionLayout, false);
        topExtensionLayout.addView(this.topInfoLayout);
        topExtensionLayout.setVisibility(View.VISIBLE);

        this.remarkView = (TextView) this.topInfoLayout.findViewById(R.id.remark_et);
        ClickUtils.setDebouncedClickListener(this.topInfoLayout.findViewById(R.id.edit_remark_tv), view -> {
            onEditRemarkClicked(view);
        });
        ((TextView) this.titleBar.findViewById(com.tencent.qcloud.tuikit.timcommon.R.id.page_title)).setOnClickListener(view -> {
            onTitleClicked(view);
        });
        this.arrowView = (ImageView) this.titleBar.findViewById(com.tencent.qcloud.tuikit.timcommon.R.id.pate_title_arrow_iv);
        this.arrowView.setOnClickListener(view -> {
            onArrowClicked(view);
        });

        // Captured before loadUserInfo because showTopView resets autoShowTopView to false, which
        // would otherwise hide the panel that was just opened.
        boolean needShowTopInfo = this.autoShowTopView;

        loadUserInfo();
        // Called even when the profile is still loading; it returns early with no userInfo, and
        // the network callback in loadUserInfo calls it again.
        bindTopViewContent();

        if (!needShowTopInfo) {
            Log.verbose(LOG_TAG, "!mAutoShowTopView");
            hideTopView(false);
        }

        // Keeps these horizontally scrolling lists out of the activity's swipe gesture; the layout
        // may be missing, so it is null-checked.
        SwipeLayout swipeLayout = (SwipeLayout) requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            if (socialChatView != null) {
                swipeLayout.addExcludedView(socialChatView.getAutoEmojiRecyclerView());
                swipeLayout.addExcludedView(socialChatView.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.input_auto_tips_recycler_view));
            }
            swipeLayout.addExcludedView(chatView.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.more_groups));
        }
    }

    /**
     * Loads the profile once: it takes the parcel from the intent if present, and otherwise
     * fetches it from the network. An intent profile with auto-show set opens the panel without
     * animation and holds off scroll-hiding for 2 seconds. On a network fetch, the success handler
     * only fills userInfo if no other path has filled it meanwhile. Errors are ignored, so the
     * panel stays empty.
     */
    private void loadUserInfo() {
        if (this.userInfo != null) return;
        Intent intent = requireActivity().getIntent();
        if (intent != null && (this.userInfo = (UserProfile) intent.getParcelableExtra("USER_INFO")) != null) {
            checkRiskLayout();
            if (autoShowTopView) {
                suppressAutoHide = true;
                topInfoLayout.postDelayed(() -> resetSuppressFlag(), 2000L);
                showTopView(false);
            }
        } else {
            Call<ProfileUserResponse> call = ApiClient.getUserService().getUserProfile(new UserPageRequest2(Long.parseLong(chatInfo.getId())));
            getLifecycle().addObserver(new ApiCallObserver(call));
            call.enqueue(new ResultCallback<ProfileUserResponse>() {
                @Override
                public void onSuccess(@NonNull ProfileUserResponse body) {
                    if (SocialC2CChatFragment.this.userInfo == null) {
                        SocialC2CChatFragment.this.userInfo = body.getData();
                        bindTopViewContent();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e1) {
                }
            });
        }
    }

    /**
     * Only ever shows the banner, never hides it; it needs a suspicious profile and a banner the
     * user has not closed. riskLayout may be null, which is passed to ViewUtil as is.
     */
    public final void checkRiskLayout() {
        if (!riskDismissed && userInfo != null && userInfo.mIsSuspicious) {
            ViewUtil.setVisibilityAll(0, riskLayout);
        }
    }

    public final void onArrowClicked(View view) {
        Log.verbose(LOG_TAG, "arrow click toggleTopView");
        toggleTopView();
    }

    private void onTitleClicked(View view) {
        Log.verbose(LOG_TAG, "title click toggleTopView");
        toggleTopView();
    }

    private void onEditRemarkClicked(View view) {
        openSetRemark();
    }

    /**
     * Logs the click with the peer id, then opens the profile page for the chat id and chat name.
     */
    public final void onProfileCardClicked(View view) {
        EventTracker.trackPageWithParam(getActivity(), "profile_card_click", "candidate_user_id", Long.parseLong(chatInfo.getId()));
        ProfileActivity.startProfile(requireActivity(), Long.parseLong(this.chatInfo.getId()), this.chatInfo.getChatName(), false);
    }

    @SuppressLint("SetTextI18n")
    public final void bindTopViewContent() {
        checkRiskLayout();

        UserProfile user = this.userInfo;
        if (user == null || topInfoLayout == null) {
            return;
        }
        if (socialChatView != null) {
            socialChatView.setAutoChatTipsList(user.getChatTipsItems());
        }

        ImageView avatar = topInfoLayout.findViewById(R.id.avatar_img);
        if (userInfo.mAnimeAvatar != null) {
            RequestBuilder<Drawable> builder = Glide.with(topInfoLayout).load(userInfo.mAnimeAvatar.mImageUrl);
            // The placeholder is only used while the avatar is still empty, so rebinding does not
            // replace a loaded image with the placeholder during the new load.
            if (avatar.getDrawable() == null) {
                builder = builder.placeholder(ProfileBasicInfoPresenter.getAvatarPlaceholder(userInfo));
            }
            builder.into(avatar);
        } else {
            avatar.setImageResource(ProfileBasicInfoPresenter.getAvatarPlaceholder(user));
        }

        View maskView = topInfoLayout.findViewById(R.id.mask_view);
        ClickUtils.setDebouncedClickListener(maskView, view -> {
            onProfileCardClicked(view);
        });
        TextView nameAgeTv = topInfoLayout.findViewById(R.id.name_age_tv);
        // Text is the age, a fixed suffix and a gender label chosen by mGender == 1 (any other
        // value gives the second label).
        nameAgeTv.setText(new StringBuilder().append(userInfo.mAge).append("岁·").append(userInfo.mGender == 1 ? "男" : "女").toString());

        TextView schoolTv = topInfoLayout.findViewById(R.id.school_tv);
        schoolTv.setText(userInfo.mSchool);

        TextView interestingTv = topInfoLayout.findViewById(R.id.interesting_tv);

        StringBuilder interestingTags = new StringBuilder();
        ArrayList<IconTag> list = userInfo.mInterestsData;
        if (list != null) {
            // Joins interest names with the "、" separator and no trailing separator; for example,
            // tags a, b, c give "a、b、c", and a null list gives an empty string.
            for (IconTag tag : list) {
                if (interestingTags.length() > 0) {
                    interestingTags.append("、");
                }
                interestingTags.append(tag.mName);
            }
        }

        interestingTv.setText(interestingTags.toString());

        TextView visitTv = topInfoLayout.findViewById(R.id.visit_tv);
        View visitCntGroup = topInfoLayout.findViewById(R.id.visit_cnt_group);
        // INVISIBLE rather than GONE keeps the group's space in the layout; with a count of 0 the
        // text is still set to "0" but hidden.
        visitCntGroup.setVisibility(userInfo.mVisitCount > 0 ? View.VISIBLE : View.INVISIBLE);
        visitTv.setText(String.valueOf(userInfo.mVisitCount));

        // bindTopViewContent overwrites the remark fields from the profile, which is why
        // onActivityResult also writes edited remarks back into userInfo.
        this.remarkName = userInfo.mRemarkName;
        this.remarkText = userInfo.mRemarkText;
        refreshTitleRemark();
    }

    /**
     * Packs the chat into a ContactItem for the remark and more pages: timestamp carries the
     * parsed peer id, muted carries the top-chat flag, title and subtitle carry the remark name
     * and remark text. onActivityResult reads the same fields back.
     */
    public final ContactItem buildChatInfoParcel() {
        ContactItem value = new ContactItem();
        value.timestamp = Long.parseLong(chatView.getChatInfo().getId());
        value.muted = chatView.getChatInfo().isTopChat();
        value.title = remarkName;
        value.subtitle = remarkText;
        value.user = userInfo;
        return value;
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Any scroll while the panel is visible hides it with animation, unless
            // suppressAutoHide is set during the 2 seconds after a programmatic open.
            ViewGroup viewGroup = topInfoLayout;
            if (viewGroup != null && viewGroup.getVisibility() == View.VISIBLE && !suppressAutoHide) {
                Log.verbose(LOG_TAG, "onScrolled hideTopView");
                hideTopView(true);
            }
        }
    };

    public final void openSetRemark() {
        EventTracker.trackPageWithParam(getActivity(), "set_remark_click", "candidate_user_id", Long.parseLong(this.chatInfo.getId()));
        Activity activity = requireActivity();
        Intent intent = new Intent(activity, ChatSetRemarkActivity.class);
        intent.putExtra("CHAT_INFO", buildChatInfoParcel());
        // The result is requested through the host activity, with request code 2, the same value
        // as REQUEST_SET_REMARK.
        activity.startActivityForResult(intent, 2);
    }

    public final void refreshTitleRemark() {
        // The title falls back to the chat name when no remark name is set; an empty remark text
        // shows the hint string in one color, otherwise the text shows in another color.
        String title = TextUtils.isEmpty(remarkName) ? this.chatInfo.getChatName() : remarkName;
        this.titleBar.setTitle(title, ITitleBarLayout.Position.MIDDLE);
        if (TextUtils.isEmpty(remarkText)) {
            this.remarkView.setText(R.string.social_edit_remark_hint);
            this.remarkView.setTextColor(-6840920);
            return;
        }
        this.remarkView.setText(remarkText);
        this.remarkView.setTextColor(-12499118);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Remark edits are stored as returned, including null, and mirrored into userInfo so a
        // later bindTopViewContent keeps them.
        if (requestCode == REQUEST_SET_REMARK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ContactItem parcel = (ContactItem) data.getParcelableExtra("CHAT_INFO");
                if (parcel == null) {
                    return;
                }
                remarkName = parcel.title;
                remarkText = parcel.subtitle;
                if (userInfo != null) {
                    userInfo.mRemarkName = remarkName;
                    userInfo.mRemarkText = remarkText;
                }
                refreshTitleRemark();
            }
        } else if (requestCode == REQUEST_CHAT_MORE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ContactItem parcel = (ContactItem) data.getParcelableExtra("CHAT_INFO");
                if (parcel == null) {
                    return;
                }
                // Results from the more page are stored with null turned into empty strings, and
                // they are not copied into userInfo.
                remarkName = StringUtil.nullToEmpty(parcel.title);
                remarkText = StringUtil.nullToEmpty(parcel.subtitle);

                chatView.getChatInfo().setTopChat(parcel.muted);
                // A pinned flag in the result asks the chat core, through TUICore, to clear the
                // messages of this friend id; the view then jumps to the newest message.
                if (parcel.pinned) {
                    Map<String, Object> data1 = new HashMap<>();
                    data1.put("friendId", chatView.getChatInfo().getId());
                    TUICore.notifyEvent("eventUser", "eventSubKeyC2CClearMessage", data1);
                }
                refreshTitleRemark();
                getPresenter().scrollToNewestMessageForce();
            }
        }
    }

    /**
     * Clears autoShowTopView, and if the profile is present, turns the arrow up and makes the
     * panel visible. The animated path starts one panel height above and slides to 0 over 150 ms,
     * keeping isAnimating set until the end action. Without a profile, it loads one with a loading
     * dialog and calls itself again only if the response holds data, so a null body ends the
     * attempt. Unlike toggleTopView, it does not check isAnimating.
     */
    public final void showTopView(boolean shouldShowTopView) {
        Log.verbose(LOG_TAG, "showTopView");
        this.autoShowTopView = false;
        if (this.userInfo != null) {
            this.arrowView.setImageResource(R.drawable.arrow_up);
            // 0 is View.VISIBLE; an already visible panel is left where it is.
            if (this.topInfoLayout.getVisibility() != 0) {
                this.topInfoLayout.setVisibility(View.VISIBLE);
                // Cancels any running slide first, so a hide that is still playing cannot finish
                // and set GONE after this show.
                this.topInfoLayout.animate().cancel();
                if (shouldShowTopView) {
                    this.isAnimating = true;
                    this.topInfoLayout.setTranslationY(-this.topInfoLayout.getHeight());
                    this.topInfoLayout.animate().translationY(0.0F).setStartDelay(0L).setDuration(150L).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> resetAnimatingFlag()).start();
                } else {
                    this.topInfoLayout.setTranslationY(0.0F);
                }
            }
        } else {
            Log.verbose(LOG_TAG, "load data");
            Call<ProfileUserResponse> call = ApiClient.getUserService().getUserProfile(new UserPageRequest2((Long.parseLong(chatInfo.getId()))));
            new CallWithLoading<>(call, getChildFragmentManager()).enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                @Override
                public void onSuccess(@NonNull ProfileUserResponse body) {
                    userInfo = body.getData();
                    bindTopViewContent();
                    if (userInfo != null) {
                        showTopView(shouldShowTopView);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e1) {
                    Log.errorWithCrashLog(LOG_TAG, "load profile failed", e1);
                    NetErrorUtil.showErrorRes(e1, R.string.social_load_data_failed);
                }
            });
        }
    }

    /**
     * Ignored while a slide is running. Otherwise it logs whether the panel is being opened or
     * closed, then hides it, or shows it with a 2-second guard against the scroll listener.
     */
    public final void toggleTopView() {
        this.autoShowTopView = false;
        Log.verbose(LOG_TAG, "toggleTopView, mIsAnimIng" + this.isAnimating);
        if (this.isAnimating)
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("candidate_user_id", Long.parseLong(this.chatView.getChatInfo().getId()));
        String actionType;
        // The action label shows the state being entered: a panel that is not visible is being
        // opened.
        if (0 != this.topInfoLayout.getVisibility()) {
            actionType = "open";
        } else {
            actionType = "close";
        }

        params.put("action_type", actionType);
        EventTracker.trackPageWithParams(this.getActivity(), "nickname_expand_click", params);
        if (0 == this.topInfoLayout.getVisibility()) {
            this.hideTopView(true);
        } else {
            this.suppressAutoHide = true;
            this.topInfoLayout.postDelayed(() -> resetSuppressFlagDelayed(), 2000L);
            this.showTopView(true);
        }

    }

    /**
     * Same effect as resetSuppressFlag; toggleTopView uses this one and loadUserInfo uses the
     * other.
     */
    public final void resetSuppressFlagDelayed() {
        this.suppressAutoHide = false;
    }

    public final void resetAnimatingFlag() {
        this.isAnimating = false;
    }

    /**
     * The arrow always turns down, even when nothing is hidden. The panel is only hidden when it
     * is visible and no slide is running. The animated path slides it up by its own height over
     * 150 ms, and onHideAnimationEnd sets it to GONE and clears isAnimating.
     */
    public final void hideTopView(boolean shouldAnimate) {
        Log.verbose(LOG_TAG, "hideTopView");
        this.arrowView.setImageResource(R.drawable.arrow_down);
        if (this.topInfoLayout.getVisibility() == View.VISIBLE && !this.isAnimating) {
            this.topInfoLayout.animate().cancel();
            if (shouldAnimate) {
                this.isAnimating = true;
                this.topInfoLayout.setClipChildren(true);
                this.topInfoLayout.animate().translationY(-this.topInfoLayout.getHeight()).setDuration(150L).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> onHideAnimationEnd()).start();
            } else {
                this.topInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void onHideAnimationEnd() {
        this.topInfoLayout.setVisibility(View.GONE);
        isAnimating = false;
    }

    /**
     * Shows the face strip with or without animation. Apart from the account checked below, it
     * only does so when the chat id is non-empty and the preference stored under that id is still
     * false.
     */
    public final void syncInputLayout(boolean shouldAnimate) {
        if (this.chatView == null || this.chatView.getChatInfo() == null) {
            return;
        }
        String chatId = this.chatView.getChatInfo().getId();

        // This account always gets the face animation
        if (CurrentUser.getUserId() == 375234L) {
            this.socialChatView.showGroupFacesAnimated(shouldAnimate);
            return;
        }

        if (!TextUtils.isEmpty(chatId) && !PreferenceUtil.getUserBoolean(chatId, false)) {
            this.socialChatView.showGroupFacesAnimated(shouldAnimate);
            return;
        }
    }

    @Override
    public void initOnlineStatus() {
    }

    @Override
    public void onResume() {
        super.onResume();
        TUIChatConfigs.getChatEventConfig().addChatEventListener(this.chatEventListener);
        if (this.chatView != null && this.chatView.getMessageLayout() != null) {
            this.chatView.getMessageLayout().addOnScrollListener(scrollListener);
        }
        // Disposes any earlier subscription before subscribing again, so repeated resumes do not
        // deliver each prefill event twice.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }

        this.subscription = EventBus.getInstance().observeOfType(TextWrapper.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> prefillInput(event));
    }

    public final ChatEventListener chatEventListener = new ChatEventListener() {
        // Passes message clicks and touches to the input layout's empty-click handling, and always
        // returns false. The other overrides delegate to the interface defaults.
        private boolean handleEmptyClick() {
            if (chatView != null && chatView.getInputLayout() != null) {
                chatView.getInputLayout().onEmptyClick();
            }
            return false;
        }

        @Override
        public boolean onMessageClicked(View view, TUIMessageBean message) {
            return handleEmptyClick();
        }

        @Override
        public boolean onMessageLayoutTouched(View view, TUIMessageBean message) {
            return handleEmptyClick();
        }

        @Override
        public boolean onMessageLongClicked(View view, TUIMessageBean message) {
            return ChatEventListener.super.onMessageLongClicked(view, message);
        }

        @Override
        public boolean onUserIconClicked(View view, TUIMessageBean message) {
            return ChatEventListener.super.onUserIconClicked(view, message);
        }
        @Override
        public boolean onUserIconLongClicked(View view, TUIMessageBean message) {
            return ChatEventListener.super.onUserIconLongClicked(view, message);
        }
    };

    /**
     * Ignores empty text. Otherwise it replaces the input, puts the cursor at the end (for "hi",
     * position 2), focuses the field and opens the keyboard, then resets the face suggestions and
     * marks the chat as operated.
     */
    public final void prefillInput(TextWrapper textWrapper) {
        String text = textWrapper.text;
        if (!TextUtils.isEmpty(text) && this.chatView != null && this.chatView.getInputLayout() != null) {
            EditText editText = this.chatView.getInputLayout().getInputText();
            if (editText != null) {
                editText.setText(text);
                editText.setSelection(text.length());
                editText.requestFocus();
                this.chatView.getInputLayout().showSoftInput();
                if (socialChatView != null) {
                    socialChatView.resetAutoFaceAdapter();
                    socialChatView.markChatOperated();
                }
            }
        }
    }

    public final void resetSuppressFlag() {
        this.suppressAutoHide = false;
    }

    /**
     * Sends through chatView with the same flag as sendSayHiMessage; it is the delayed target for
     * the blind box message.
     */
    public final void sendDelayedMessage(TUIMessageBean tuiMessageBean) {
        this.chatView.sendMessage(tuiMessageBean, true);
    }

    /**
     * Feeds the face through the input's own face listener, so it goes the same way as a face the
     * user tapped.
     */
    public final void clickFaceInput(ChatFace chatFace) {
        this.chatView.getInputLayout().getOnFaceInputListener().onFaceClicked(chatFace);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the listener, the scroll listener and the subscription are all
        // detached while the page is paused.
        TUIChatConfigs.getChatEventConfig().removeChatEventListener(this.chatEventListener);
        if (this.chatView != null && this.chatView.getMessageLayout() != null) {
            this.chatView.getMessageLayout().removeOnScrollListener(scrollListener);
        }
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
    }

    public void onMoreClicked() {
        Log.verbose(LOG_TAG, "onMoreBtnClicked");
        // Uses this fragment's startActivityForResult, so the more page's result reaches
        // onActivityResult here with REQUEST_CHAT_MORE.
        EventTracker.trackPageWithParam(requireActivity(), "more_click", "candidate_user_id", Long.parseLong(chatView.getChatInfo().getId()));
        Intent intent = new Intent(requireActivity(), ChatMoreActivity.class);
        intent.putExtra("CHAT_INFO", buildChatInfoParcel());
        startActivityForResult(intent, REQUEST_CHAT_MORE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports entering the chat once per creation, and only when chatInfo has been set; both
        // the response and any error are ignored.
        if (this.chatInfo != null) {
            ApiClient.getMomentService().reportChatEnter(new MomentUserRequest(Long.parseLong(chatInfo.getId()))).enqueue(new ResultCallback<BaseResponse>() {
                @Override
                public void onSuccess(@NonNull BaseResponse response1) {
                }

                @Override
                public void onError(@NonNull Throwable e1) {
                }
            });
        }
    }
}
