/*
 * Extends the classic chat view with three strips above the input bar: tip items (greetings, topic
 * games, a puzzle, AI chat, album exchange), stickers matched from the typed text or teased from a
 * sticker group, and a panel of up to two AI reply suggestions. initViews wires it all up. It
 * builds a lowercase name-to-face index, starts watching text after the first tap on the input,
 * and listens to input-bar state and window layout. The shared flags keyboardVisible,
 * autoTipsEnabled, aiSuggestShown and faceListShown decide which strip shows. Stickers are
 * downloaded and then sent as image messages, and sent answers are recorded in per-user
 * preferences and posted to the game service.
 */
package com.meldenex.social.ui.im.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import watcher.SimpleTextWatcher;

import com.meldenex.social.im.SocialPelnoVelTalriVanCommonAnswerMessageBean;
import com.meldenex.social.im.SocialPelnoVelTalriVanCompareMessageBean;
import com.meldenex.social.im.SocialPelnoVelTalriVanPeopleMessageBean;
import com.meldenex.social.im.SocialPelnoVelMessageBean;
import com.meldenex.social.im.SocialInterestAnswerMessageBean;
import com.meldenex.social.im.SocialTalriVanMessageBean2;
import com.meldenex.social.im.SocialMomentMessageBean;
import com.meldenex.social.im.SocialPopcornAnswerMessageBean;
import com.meldenex.social.im.SocialPuzzleAnswerMessageBean;
import com.meldenex.social.im.SocialSpicyAnswerMessageBean;
import com.meldenex.social.im.SocialMessageConstants;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.QuestionTypeChecker;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.im.EmojiInit;
import com.meldenex.social.im.ChatViewHelper;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.PuzzleAnswerRequest;
import com.meldenex.social.net.model.request.QuestionAnswerRequest;
import com.meldenex.social.net.model.request.StyleFeedbackRequest;
import com.meldenex.social.net.model.request.TopicAnswerRequest;
import com.meldenex.social.net.model.response.AiSuggestItem;
import com.meldenex.social.net.model.response.AiSuggestResponse;
import com.meldenex.social.net.model.response.ChatTipsItem;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.PopupUtil;
import com.tencent.imsdk.v2.V2TIMConversationOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnFaceInputListener;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.interfaces.ChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ai.chat.suggest.AutoEmojiAdapter;
import ai.chat.suggest.ChatFaceClickListener;
import ai.chat.suggest.ChatFaceClickListener2;
import ai.chat.suggest.ChatTipsClickListener;
import ai.chat.suggest.ChatTipsAdapter;
import ai.chat.suggest.DefaultEmojiAdapter;
import ai.chat.suggest.TalriVanChatExtension;

import app.privacy.PreferenceUtil;

/**
 * 社交聊天页面
 * <p>
 * tipsLayout：提示语布局容器
 * aiChatLayout：AI 推荐回复布局
 * <p>
 * input_auto_tips_recycler_view展示打招呼引导项
 * faceNameMap输入表情文字自动展示表情
 */
public class SocialChatView extends ChatView implements SimpleTextWatcher {
    public static final String TAG = SocialChatView.class.getSimpleName();
    public RecyclerView autoEmojiRecyclerView;
    public AutoEmojiAdapter faceAdapter;
    public DefaultEmojiAdapter groupFaceAdapter;
    /**
     * Set to true by both resetAutoFaceAdapter variants; while it is true, showGroupFacesAnimated
     * does nothing and returns false.
     */
    public boolean faceListShown;
    public Map<String, List<ChatFace>> faceNameMap;
    public RecyclerView autoTipsRecyclerView;
    public ChatTipsAdapter autoTipsAdapter;
    /**
     * True only when showMoreRedTipsIfNeeded put the red dot on the more button, so tapping that
     * button stores the "clicked" preference only if the dot was really shown.
     */
    public boolean moreRedTipsShown;
    /**
     * Recomputed on every global layout by checkKeyboardVisibility; while true, the tips strip,
     * the AI panel and the guide popup stay hidden.
     */
    public boolean keyboardVisible;
    public boolean autoTipsEnabled = true;//自动生成引导项开关
    public TalriVanChatExtension chatLayoutSetting;
    /**
     * Cached tips given by setAutoChatTipsList; being final, the same list instance is also handed
     * to the adapter, so it is refilled in place rather than replaced.
     */
    @NonNull
    public final List<ChatTipsItem> autoChatTipsList = new ArrayList<>();
    public View tipsLayout;
    public View aiChatLayout;
    public TextView aiTv1;
    public TextView aiTv2;
    /**
     * Remembers that AI suggestions are pending, so checkKeyboardVisibility can bring the panel
     * back after the keyboard closes; cleared when a suggestion is taken for editing or a plain
     * message is sent.
     */
    public boolean aiSuggestShown;
    /**
     * Kept so afterTextChanged can cancel a running sticker tease when typed text matches
     * stickers; the cancel listener then snaps the strip back to fully visible.
     */
    public AnimatorSet faceAnimatorSet;
    public View aiEdit1View;
    public View aiEdit2View;
    public View ai2View;

    public SocialChatView(Context context) {
        super(context);
    }

    public SocialChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        super.initViews();
        // The sticker strip starts on the name-matched adapter; showGroupFacesAnimated swaps in
        // the group adapter, and the resetAutoFaceAdapter methods swap it back.
        autoEmojiRecyclerView = findViewById(R.id.input_auto_face_recycler_view);
        autoEmojiRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        faceAdapter = new AutoEmojiAdapter();
        faceAdapter.setItemListener(new ChatFaceClickListener2(this));
        groupFaceAdapter = new DefaultEmojiAdapter();
        groupFaceAdapter.setItemListener(new ChatFaceClickListener(this));
        autoEmojiRecyclerView.setAdapter(faceAdapter);

        aiChatLayout = findViewById(R.id.aiChatLayout);
        aiTv1 = findViewById(R.id.aiTv1);
        aiTv2 = findViewById(R.id.aiTv2);
        aiEdit1View = findViewById(R.id.aiEdit1);
        aiEdit2View = findViewById(R.id.aiEdit2);
        ai2View = findViewById(R.id.ai2);

        tipsLayout = findViewById(R.id.tipsLayout);
        initAutoTipsView();

        //首次点击输入框后开始监听文本变化
        getInputLayout().getInputText().setOnClickListener(v -> {
            // Runs on the first tap only: the watcher is added and this click listener is removed,
            // so the watcher is registered once and afterTextChanged does not fire for text set
            // before that tap.
            getInputLayout().getInputText().addTextChangedListener(this);
            getInputLayout().getInputText().setOnClickListener(null);
            resetAutoFaceAdapterClearingTips();
            markChatOperated();
        });

        //表情名称 -> 表情列表
        List<FaceGroup> faceGroupList = FaceManager.getFaceGroupList();
        // Index keys are lower-cased names, so "Smile" and "smile" share one list; a face whose
        // names collide after lower-casing is added to that list once per name.
        faceNameMap = new HashMap<>();
        // Starts at index 1, so faces in the first group never enter the index.
        for (int i = 1; i < faceGroupList.size(); i++) {
            FaceGroup faceGroup = faceGroupList.get(i);
            for (Object o : faceGroup.getFaces()) {
                if (o instanceof ChatFace) {
                    ChatFace chatFace = (ChatFace) o;
                    if (chatFace.getFaceNames() == null) {
                        continue;
                    }
                    for (String faceName : chatFace.getFaceNames()) {
                        if (TextUtils.isEmpty(faceName)) {
                            continue;
                        }
                        List<ChatFace> faceList = faceNameMap.get(faceName.toLowerCase());
                        if (faceList == null) {
                            faceList = new ArrayList<>();
                            faceNameMap.put(faceName.toLowerCase(), faceList);
                            Log.verbose(TAG, "face name:" + faceName + " key:" + chatFace.getFaceKey());
                        }
                        faceList.add(chatFace);
                    }
                }
            }
        }
        mInputView.setOnFaceInputListener(new OnFaceInputListener() {
            @Override
            public boolean onFaceClicked(ChatFace faceBean) {
                return sendFace(faceBean);
            }
        });
        //监听输入状态
        mInputView.OnStatusChangedListener(currentState -> {
            // States 0 and 2 keep the matched stickers; any other state clears them and restores
            // the sticker adapter.
            if (currentState != 2 && currentState != 0) {
                faceAdapter.setData(null);
                resetAutoFaceAdapter();
            }
            Log.verbose(TAG, "currentState:" + currentState);
            // Tips show only in state 0 with the keyboard hidden; any other state passes null,
            // which also turns autoTipsEnabled off.
            if (currentState != 0) {
                setChatAutoTipsAdapterData(null);
            } else {
                setChatAutoTipsAdapterData(keyboardVisible ? null : autoChatTipsList);
            }
        });

        View chatMessageLayoutMask = findViewById(R.id.chat_message_layout_mask);
        if (chatMessageLayoutMask != null) {
            chatMessageLayoutMask.setOnTouchListener((v, event) -> {
                ChatEventListener listener = TUIChatConfigs.getChatEventConfig().getChatEventListener();
                if (listener != null) {
                    listener.onMessageLayoutTouched(v, null);
                }
                return false;
            });
        }

        //监听输入栏按钮点击
        this.mInputView.setOnClickListener(v -> {
            // Tapping the face, more or voice button counts as activity in this chat and restores
            // the sticker adapter if the group tease replaced it.
            int id = v.getId();
            if (id == R.id.face_btn || id == R.id.more_btn || id == R.id.voice_input_switch) {
                markChatOperated();
                resetAutoFaceAdapter();
            }
            if (id == R.id.more_btn) {
                // Removing the background is what clears the red dot; the preference is written
                // only if the dot was shown, so later visits skip showMoreRedTipsIfNeeded's
                // drawable.
                mInputView.getInputMoreButton().setBackground(null);
                if (moreRedTipsShown) {
                    PreferenceUtil.putUserBoolean("KEY_CHAT_MORE_RED_TIPS_CLICKED_V3", true);
                }
            }
        });
        // Posted, so the red-dot check runs after initViews returns and the input view is
        // attached.
        mInputView.post(this::showMoreRedTipsIfNeeded);
    }

    public final void initAutoTipsView() {
        autoTipsRecyclerView = findViewById(R.id.input_auto_tips_recycler_view);
        autoTipsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        autoTipsAdapter = new ChatTipsAdapter();
        autoTipsAdapter.setItemListener(new ChatTipsClickListener(this));
        autoTipsRecyclerView.setAdapter(autoTipsAdapter);

        //监听键盘弹起
        EditText editText = mInputView.getInputText();
        // Global layout fires on every relayout, including when the keyboard opens or closes, so
        // keyboard state and strip visibility are rechecked continuously.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboardVisibility(editText));

        autoTipsRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                int adapterPosition = autoTipsRecyclerView.getChildAdapterPosition(view);
                // Position 1 is the second tip; the guide popup is anchored to it whenever it is
                // attached, and showAiChatGuidePopup's own checks keep it to a single showing.
                if (adapterPosition == 1) {
                    // 第二条（索引1）item 已挂载
                    Log.debug(TAG, "提示条 Item 1 is visible");
                    // 相对于第二条 item 在上方显示 AI 助手引导
                    showAiChatGuidePopup(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    /**
     * Shows the AI assistant guide at most once per user: the preference is set right after the
     * popup appears.
     */
    public final void showAiChatGuidePopup(@NonNull View anchor) {
        if (PreferenceUtil.getUserBoolean("SHOW_AI_CHAT_POPUP", false)) {
            return;//已提示过
        }
        // The conditions are checked now to avoid posting needlessly, and again after 200 ms
        // because the keyboard, AI panel or tips strip may have changed in between.
        if (anchor.getVisibility() != View.VISIBLE ||
                tipsLayout.getVisibility() != View.VISIBLE ||
                autoTipsRecyclerView.getVisibility() != View.VISIBLE ||
                aiChatLayout.getVisibility() == View.VISIBLE ||
                keyboardVisible) {
            return;
        }
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferenceUtil.getUserBoolean("SHOW_AI_CHAT_POPUP", false)) {
                    return;//已提示过
                }
                if (anchor.getVisibility() != View.VISIBLE ||
                        tipsLayout.getVisibility() != View.VISIBLE ||
                        autoTipsRecyclerView.getVisibility() != View.VISIBLE ||
                        aiChatLayout.getVisibility() == View.VISIBLE ||
                        keyboardVisible) {
                    return;//不满足
                }
                // Placed above the anchor with an extra 8 dp upward offset.
                PopupUtil.showPopupWindowAbove(anchor, com.meldenex.social.R.layout.say_hi_guide_popup, "AI 助手，让聊天更轻松", 0, -ViewUtil.dpToPx(8));
                PreferenceUtil.putUserBoolean("SHOW_AI_CHAT_POPUP", true);
            }
        }, 200L);
    }

    @NonNull
    @Override
    public TalriVanChatExtension createChatLayoutSetting() {
        // Created lazily and reused, so every tip action shares one TalriVanChatExtension bound to
        // this view's context.
        if (chatLayoutSetting == null) {
            chatLayoutSetting = new TalriVanChatExtension(getContext());
        }
        return chatLayoutSetting;
    }

    /**
     * 点击推荐话题
     *
     * @param v
     * @param position
     * @param item
     */
    public final void onChatTipItemClick(View v, int position, ChatTipsItem item) {
        handleChatTip(item);
    }


    public final void handleChatTip(ChatTipsItem item) {
        // Greeting tips send the tip's own name as a text message. Every other tip type hands this
        // view to the shared extension or helper, which drives the follow-up request or dialog.
        switch (item.getStatus()) {
            case GREETING://打招呼
                sendMessage(ChatMessageBuilder.buildTextMessage(item.mName), true);
                break;
            case TALRIVAN:
                TalriVanChatExtension builder = this.createChatLayoutSetting();
                builder.requestTalriVanCompare(this);
                break;
            case TOPIC_POPCORN:
                TalriVanChatExtension builder2 = this.createChatLayoutSetting();
                builder2.requestTopicPopcorn(this, false);
                break;
            case TOPIC_SPICY:
                TalriVanChatExtension builder3 = this.createChatLayoutSetting();
                builder3.requestTopicPopcorn(this, true);
                break;
            case PUZZLE:
                TalriVanChatExtension builder4 = this.createChatLayoutSetting();
                builder4.showPuzzleDialog(this);
                break;
            case AI_CHAT:
                TalriVanChatExtension builder5 = this.createChatLayoutSetting();
                builder5.showAiChatDialog(this);
                break;
            case EXCHANGE_ALBUM:
                ChatViewHelper.bindChatView(this);
                break;
            default:
                break;
        }
    }

    public void hideTipsLayout() {
        tipsLayout.setVisibility(View.GONE);//主动隐藏
    }

    public void showTipsLayout() {
        tipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 键盘适配
     *
     * @param editText
     */
    public final void checkKeyboardVisibility(EditText editText) {
        Rect r = new Rect();
        // Android's getWindowVisibleDisplayFrame gives the part of the window not covered by the
        // keyboard or system bars.
        editText.getWindowVisibleDisplayFrame(r);  // 获取输入框当前的 visible 区域
        int screenHeight = editText.getRootView().getHeight();
        // Example: a root height of 2400 px with a visible frame of 1500 px gives a keypad height
        // of 900 px, which exceeds 2400/3 = 800, so the keyboard counts as visible. A 1:3 ratio
        // keeps the status and navigation bars from triggering it.
        int keypadHeight = screenHeight - (r.bottom - r.top);
        keyboardVisible = keypadHeight > screenHeight / 3;
        // Tips show only when the keyboard is hidden and the input bar is in state 0; otherwise
        // null is passed, which also disables the tips adapter.
        List<ChatTipsItem> tips = keyboardVisible ? null :
                (mInputView.getCurrentState() == 0 ? autoChatTipsList : null);
        setChatAutoTipsAdapterData(tips);
        // The AI panel is restored only if suggestions are pending, under the same keyboard and
        // state-0 conditions as the tips.
        aiChatLayout.setVisibility(aiSuggestShown && !keyboardVisible && mInputView.getCurrentState() == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * 分组表情点击回调
     *
     * @param v
     * @param position
     * @param item
     */
    public static void onFaceGroupClickedStatic(SocialChatView chatView, View v, int position, ChatFace item) {
        // The static forwarders let the adapter click listeners, which are built with this view,
        // route clicks back to instance methods.
        chatView.onGroupFaceItemClick(v, position, item);
    }

    public static void onFaceItemClickedStatic(SocialChatView chatView, View v, int position, ChatFace item) {
        chatView.onAutoFaceItemClick(v, position, item);
    }

    public static void onTipsItemClickedStatic(SocialChatView chatView, View v, int position, ChatTipsItem item) {
        chatView.onChatTipItemClick(v, position, item);
    }

    public final void onGroupFaceItemClick(View v, int position, ChatFace item) {
        sendFace(item);
    }

    /**
     * 联想表情点击回调
     *
     * @param chatFaceItem
     */
    public final void onAutoFaceItemClick(View v, int position, ChatFace chatFaceItem) {
        sendFace(chatFaceItem);
    }

    /**
     * Returns true when the face was handled (sent, or the picker was opened) and false when it is
     * rejected, so the input view can fall back to its default handling.
     */
    public boolean sendFace(ChatFace chatFace) {
        // Activity is recorded before validation, so even a rejected face marks the chat as
        // operated.
        this.markChatOperated();
        // Faces without a group, or whose group id fails SocialChatConfig.isValidCode, are not
        // handled here.
        if (chatFace.getFaceGroup() == null || !SocialChatConfig.isValidCode(chatFace.getFaceGroup().getGroupID())) {
            return false;
        }
        // This key does not send anything; it opens another activity for a result, and returns
        // false if the view has no host activity.
        if (TextUtils.equals(chatFace.getFaceKey(), "102-200")) {//表情加号点击事件
            Activity activity = getActivity();
            if (activity != null) {
                SocialChatConfig
                        .getProvider()
                        .launchActivityForResult(activity, 3003220);
                return true;
            }
            return false;
        }
        // Sending is asynchronous: true is returned as soon as the download starts, and
        // sendFaceImage later reports a failed download with a toast.
        EmojiInit.downloadEmoji(chatFace.getFaceKey(), chatFace.getFaceUrl(), file -> {
            sendFaceImage(chatFace, file);
        });
        return true;
    }

    public final void sendFaceImage(ChatFace chatFace, File file) {
        // A null file means the download failed; nothing is sent.
        boolean send = file != null;
        if (send) {
            ImageMessageBean imageMessage = ChatMessageBuilder.buildImageMessage(file.getAbsolutePath());
            //用于设置显示大小。
            int viewSize = ViewUtil.dpToPx(2 * 64);
            // The extra text stands in for the image where a text preview of the message is shown.
            imageMessage.setExtra("[表情]");
            imageMessage.setImgWidth(viewSize);
            imageMessage.setImgHeight(viewSize);
            // Group 99999 keeps the image's aspect ratio. Only the bounds are decoded, and the
            // longer side stays at viewSize. Example: 400×200 px gives a height of viewSize × 200
            // / 400, half of viewSize. Square or unreadable images keep the square size.
            if (chatFace.getFaceGroup().getGroupID() == 99999) {
                try {
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), newOpts);
                    int picWidth = newOpts.outWidth;
                    int picHeight = newOpts.outHeight;
                    if (picWidth > picHeight && picHeight > 0) {
                        imageMessage.setImgHeight(viewSize * picHeight / picWidth);
                    } else if (picHeight > picWidth && picWidth > 0) {
                        imageMessage.setImgWidth(viewSize * picWidth / picHeight);
                    }
                } catch (Exception exception) {
                    TUIChatLog.e("ImageMessageHolder", "Failed to decode image file: " + exception.getMessage());
                }
            }
            // The social_emoji flag goes into both the cloud and the local custom data, so the
            // sender's copy and the peer's copy carry the same marker.
            imageMessage.getV2TIMMessage().setCloudCustomData("{\"social_emoji\":true}");
            imageMessage.getV2TIMMessage().setLocalCustomData("{\"social_emoji\":true}");
            mInputView.getMessageHandler().sendMessage(imageMessage);
            // Clearing the text fires afterTextChanged, which hides the matched stickers because
            // an empty string matches no face name.
            mInputView.getInputText().setText("");
            resetAutoFaceAdapter();
        } else {
            ToastUtil2.show("表情发送失败，请稍后重试");
        }
    }

    public final void showMoreRedTipsIfNeeded() {
        // The red dot shows until the more button is tapped once while it is visible.
        // Official conversations (five-digit ids) never get it.
        if (!PreferenceUtil.getUserBoolean("KEY_CHAT_MORE_RED_TIPS_CLICKED_V3", false) && !SocialMessageConstants.isValidFiveDigitCode(getChatId())) {
            // The red dot is drawn as the button background; the more-button click handler removes
            // it.
            mInputView.getInputMoreButton().setBackgroundResource(R.drawable.chat_red_circle_tips);
            moreRedTipsShown = true;
        }
    }

    @Override
    public void sendMessage(TUIMessageBean message, boolean sendStateMessage) {
        // The parent sends first; the rest only adjusts local UI and chat flags.
        super.sendMessage(message, sendStateMessage);
        boolean needStartChat;
        // These message types leave the AI panel and tips as they are, and always count as
        // starting the chat.
        if (message instanceof SocialPelnoVelMessageBean ||
                message instanceof SocialMomentMessageBean ||
                message instanceof SocialTalriVanMessageBean2 ||
                message instanceof SocialPelnoVelTalriVanCompareMessageBean ||
                message instanceof SocialPelnoVelTalriVanCommonAnswerMessageBean ||
                message instanceof SocialPelnoVelTalriVanPeopleMessageBean) {
            needStartChat = true;
        } else {
            // Any other message discards pending AI suggestions and brings the tips layout back.
            aiChatLayout.setVisibility(View.GONE);
            aiSuggestShown = false;
            showTipsLayout();
            // A text message whose cloud data is exactly the say-hi flag string is sent without
            // starting the chat; every other message starts it.
            needStartChat = !(message instanceof TextMessageBean && TextUtils.equals(message.getV2TIMMessage().getCloudCustomData(), "{\"social_show_set_say_hi\":true}"));
        }
        // Starting a chat resets the input hint, stores the "<conversation id>-SAY_HELLO" flag,
        // and marks the conversation on the IM server with a fixed flag value; the result is only
        // logged.
        if (needStartChat) {
            List<String> conversationIDList = new ArrayList<>();
            // The mark call takes conversation ids, so the chat id is converted with
            // SocialChatConfig.c2cId; the preference key uses that same converted id.
            conversationIDList.add(SocialChatConfig.c2cId(getChatId()));
            getInputLayout().getInputText().setHint("发送消息");
            PreferenceUtil.putUserBoolean(conversationIDList.get(0) + "-SAY_HELLO", true);
            V2TIMManager.getConversationManager().markConversation(conversationIDList, 0x100000000L, false, new V2TIMValueCallback<List<V2TIMConversationOperationResult>>() {
                @Override
                public void onSuccess(List<V2TIMConversationOperationResult> v2TIMConversationOperationResults) {
                    Log.verbose(TAG, "markConversation success ");
                }

                @Override
                public void onError(int code, String desc) {
                    Log.verbose(TAG, "markConversation error " + code + " desc:" + desc);
                }
            });
        }
    }

    @Override
    public void sendMessageSuccess(TUIMessageBean message) {
        // Each game-answer type follows the same pattern. A boolean keyed type-id-userId records
        // that this user answered, and a string keyed type-id keeps the latest answer text. The
        // answer is then posted to the game service without waiting for a result.
        if (message instanceof SocialSpicyAnswerMessageBean) {
            SocialSpicyAnswerMessageBean answerBean = (SocialSpicyAnswerMessageBean) message;
            //回答之后修改状态
            PreferenceUtil.putUserBoolean("spicy-" + answerBean.getMessage().questionId + "-" + answerBean.getUserId(), true);
            //保存回答
            PreferenceUtil.putUserString("spicy-" + answerBean.getMessage().questionId, answerBean.getText());
            // The request callbacks are empty, so a failed submit leaves the local preferences set
            // and is not retried.
            ApiClient.getChatGameService().submitSpicyAnswer(new TopicAnswerRequest(answerBean.getMessage().questionId, answerBean.getText()))
                    .enqueue(new ResultCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(@NonNull BaseResponse response) {

                        }

                        @Override
                        public void onError(@NonNull Throwable t) {

                        }
                    });
        } else if (message instanceof SocialPopcornAnswerMessageBean) {
            SocialPopcornAnswerMessageBean answerBean = (SocialPopcornAnswerMessageBean) message;
            //回答之后修改状态
            PreferenceUtil.putUserBoolean("popcorn-" + answerBean.getMessage().questionId + "-" + answerBean.getUserId(), true);
            //保存回答
            PreferenceUtil.putUserString("popcorn-" + answerBean.getMessage().questionId, answerBean.getText());
            ApiClient.getChatGameService().submitPopcornAnswer(new TopicAnswerRequest(answerBean.getMessage().questionId, answerBean.getText()))
                    .enqueue(new ResultCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(@NonNull BaseResponse response) {

                        }

                        @Override
                        public void onError(@NonNull Throwable t) {

                        }
                    });
        } else if (message instanceof SocialPuzzleAnswerMessageBean) {
            SocialPuzzleAnswerMessageBean answerBean = (SocialPuzzleAnswerMessageBean) message;
            //回答之后修改状态
            PreferenceUtil.putUserBoolean("puzzle-" + answerBean.getMessage().puzzleId + "-" + answerBean.getUserId(), true);
            //保存回答
            PreferenceUtil.putUserString("puzzle-" + answerBean.getMessage().puzzleId, answerBean.getText());
            ApiClient.getChatGameService().submitPuzzleAnswer(new PuzzleAnswerRequest(answerBean.getMessage().puzzleId, answerBean.getText()))
                    .enqueue(new ResultCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(@NonNull BaseResponse response) {

                        }

                        @Override
                        public void onError(@NonNull Throwable t) {

                        }
                    });
        } else if (message instanceof SocialInterestAnswerMessageBean) {
            SocialInterestAnswerMessageBean answerBean = (SocialInterestAnswerMessageBean) message;
            //回答之后修改状态
            PreferenceUtil.putUserBoolean("interest-" + answerBean.getMessage().questionId + "-" + answerBean.getUserId(), true);
            //保存回答
            PreferenceUtil.putUserString("interest-" + answerBean.getMessage().questionId, answerBean.getText());
            ApiClient.getChatGameService().submitInterestAnswer(new QuestionAnswerRequest(answerBean.getMessage().questionId, answerBean.getText()))
                    .enqueue(new ResultCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(@NonNull BaseResponse response) {

                        }

                        @Override
                        public void onError(@NonNull Throwable t) {

                        }
                    });
        }
        // The parent's success handling runs after the game answers are stored, whatever the
        // message type.
        super.sendMessageSuccess(message);
        // Style feedback is sent only for text messages sent while a recommendation and its style
        // are set in the inherited mStyle and mRecommendContent fields.
        if (message instanceof TextMessageBean && !TextUtils.isEmpty(mStyle) && !TextUtils.isEmpty(mRecommendContent)) {
            //反馈数据
            TextMessageBean textMessageBean = (TextMessageBean) message;
            // The sender's user id is parsed as a number for the feedback request.
            long userId = Long.parseLong(textMessageBean.getUserId());
            ApiClient
                    .getChatGameService()
                    .submitStyleFeedback(new StyleFeedbackRequest(userId, mStyle, mRecommendContent, textMessageBean.getText()))
                    .enqueue(new ResultCallback<AiSuggestResponse>() {
                        @Override
                        public void onSuccess(@NonNull AiSuggestResponse response) {

                        }

                        @Override
                        public void onError(@NonNull Throwable t) {

                        }
                    });
        }
        // Both fields are cleared after every successful send, so each recommendation produces
        // feedback at most once, on the next text message.
        mRecommendContent = null;
        mStyle = null;
    }

    @Override
    public void showSendMessageErrorToast(String module, int errCode, String errMsg) {
        // Error code 6014, or the matching SDK message, is handled as an expired IM login: the
        // signature is refreshed and a generic retry toast replaces the parent's error toast.
        if (errCode != 6014 && !TextUtils.equals(errMsg, "IM SDK 未登陆")) {
            super.showSendMessageErrorToast(module, errCode, errMsg);
        } else {
            Log.verbose(TAG, "消息发送失败，im登录过期");
            IMUtils.refreshImSig();
            ToastUtil.toastLongMessage("发送失败，请稍后重试");
        }
    }

    /**
     * 设置引导数据
     *
     * @param adapterTips
     */
    public void setAutoChatTipsList(List<ChatTipsItem> adapterTips) {
        // An equal list is ignored, which avoids a redundant adapter refresh.
        if (CollectionUtils.isSame(autoChatTipsList, adapterTips)) {
            return;
        }
        // The cache is cleared before copying, so passing null empties the cached tips.
        autoChatTipsList.clear();
        if (adapterTips != null) {
            autoChatTipsList.addAll(adapterTips);
        }
        // The adapter is updated only while tips are allowed; otherwise the list waits until
        // setChatAutoTipsAdapterData passes it again.
        if (autoTipsEnabled) {
            autoTipsAdapter.setData(autoChatTipsList);
        }
    }

    /**
     * 设置热聊Tips 数据
     *
     * @param adapterTips
     */
    private void setChatAutoTipsAdapterData(List<ChatTipsItem> adapterTips) {
        // While a question-type message is being quoted, tips are suppressed even if a list was
        // supplied.
        if (mInputView.isQuoteModel) {
            if (mInputView.replyPreviewBean != null && QuestionTypeChecker.isQuestionBusinessId(mInputView.replyPreviewBean.businessId)) {
                adapterTips = null;
            }
        }
        // The flag records the latest decision: null disables tips now, and a later null also
        // cancels a pending non-null update.
        autoTipsEnabled = adapterTips != null;
        if (adapterTips == null) {
            autoTipsAdapter.setData(null);
        } else {
            RecyclerView view = autoTipsRecyclerView;
            List<ChatTipsItem> tips = adapterTips;
            // The list is applied 200 ms later, and applyChatTips rechecks autoTipsEnabled, so a
            // hide that arrives during the delay wins over the earlier show.
            if (view != null) view.postDelayed(() -> applyChatTips(tips), 200L);
        }
    }

    public final void applyChatTips(List<ChatTipsItem> adapterTips) {
        if (autoTipsEnabled) {
            autoTipsAdapter.setData(adapterTips);
        }
    }

    /**
     * Fires only after the first tap on the input registers the watcher.
     */
    @Override
    public void afterTextChanged(Editable edit) {
        markChatOperated();
        resetAutoFaceAdapter();

        // Only an exact whole-text match shows stickers. Typing "smile", in any letter case, shows
        // the faces indexed under that name, while "smile!" shows none.
        List<ChatFace> faces = faceNameMap.get(edit.toString().toLowerCase());
        if (CollectionUtils.isNotEmpty(faces)) {
            Log.verbose(TAG, "show faces");
            faceAdapter.setData(faces);
            autoEmojiRecyclerView.setVisibility(View.VISIBLE);
            autoTipsRecyclerView.setVisibility(View.GONE);
            //取消进行中的动画并恢复可见状态
            if (faceAnimatorSet != null) faceAnimatorSet.cancel();
            // Resetting alpha and offset right after cancelling keeps the strip fully visible even
            // if the tease was still in its start delay.
            autoEmojiRecyclerView.setAlpha(1.0f);
            autoEmojiRecyclerView.setTranslationY(0.0f);
        } else {
            Log.verbose(TAG, "hide faces");
            // Without a match, the sticker strip gives its place back to the tips strip.
            autoEmojiRecyclerView.setVisibility(View.GONE);
            autoTipsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The preference key is the raw chat id with the value true; an empty id, when no chat info is
     * set, records nothing.
     */
    public void markChatOperated() {//记录当前会话已有操作
        String chatId = getChatId();
        if (!TextUtils.isEmpty(chatId)) {
            PreferenceUtil.putUserBoolean(chatId, true);
        }
    }

    /**
     * Always sets faceListShown, which stops later group teases. Only when the group adapter is
     * installed does it hide the strip, show tips again, reinstall the matched adapter and restore
     * its 100 dp left margin.
     */
    public void resetAutoFaceAdapter() {//显示热聊列表
        faceListShown = true;
        if (autoEmojiRecyclerView.getAdapter() != faceAdapter) {
            autoEmojiRecyclerView.setVisibility(View.GONE);
            autoTipsRecyclerView.setVisibility(View.VISIBLE);
            autoEmojiRecyclerView.setAdapter(faceAdapter);
            ViewUtil.setMarginsDp(autoEmojiRecyclerView, 100, 0, 12, 8);
        }
    }

    /**
     * Called on the first tap of the input, so the tips adapter is emptied only when the group
     * tease was showing.
     */
    public void resetAutoFaceAdapterClearingTips() {//同上，并清空热聊列表数据
        faceListShown = true;
        if (autoEmojiRecyclerView.getAdapter() != faceAdapter) {
            autoEmojiRecyclerView.setVisibility(View.GONE);
            autoTipsRecyclerView.setVisibility(View.VISIBLE);
            autoTipsAdapter.setData(null);
            autoEmojiRecyclerView.setAdapter(faceAdapter);
            ViewUtil.setMarginsDp(autoEmojiRecyclerView, 100, 0, 12, 8);
        }
    }

    /**
     * Returns an empty string rather than null before chat info is set; markChatOperated and
     * showMoreRedTipsIfNeeded rely on that.
     */
    private String getChatId() {
        String chatId;
        if (mChatInfo != null) {
            chatId = mChatInfo.getId();
        } else {
            chatId = "";
        }
        return chatId;
    }

    public RecyclerView getAutoEmojiRecyclerView() {
        return autoEmojiRecyclerView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the watcher added on the first input tap; removing it on detach stops text
        // callbacks to a detached view.
        getInputLayout().getInputText().removeTextChangedListener(this);
    }

    @Override
    public void quoteMessage(TUIMessageBean messageBean) {
        super.quoteMessage(messageBean);
    }

    /**
     * Reads the first suggestion unconditionally, so callers pass at least one item; a second item
     * shows the second row, and any further items are ignored.
     */
    public void showAiSuggestions(List<AiSuggestItem> suggestions) {
        resetAutoFaceAdapter();
        // The panel is hidden while the keyboard is up or the bar is not in state 0, but
        // aiSuggestShown is still set so checkKeyboardVisibility can reveal it later.
        if (!keyboardVisible && mInputView.getCurrentState() == 0) {
            aiChatLayout.setVisibility(View.VISIBLE);
        } else {
            aiChatLayout.setVisibility(View.GONE);
        }
        hideTipsLayout();
        aiSuggestShown = true;
        // Tapping the text only fills the input. Tapping the edit view also fills it, then
        // dismisses the panel and clears aiSuggestShown.
        aiTv1.setText(suggestions.get(0).suggest);
        aiTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputView.getInputText().setText(suggestions.get(0).suggest);
            }
        });
        aiEdit1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputView.getInputText().setText(suggestions.get(0).suggest);
                aiChatLayout.setVisibility(View.GONE);
                aiSuggestShown = false;
            }
        });
        if (suggestions.size() > 1) {
            ai2View.setVisibility(View.VISIBLE);
            aiTv2.setText(suggestions.get(1).suggest);
            aiTv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputView.getInputText().setText(suggestions.get(1).suggest);
                }
            });
            aiEdit2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputView.getInputText().setText(suggestions.get(1).suggest);
                    aiChatLayout.setVisibility(View.GONE);
                    aiSuggestShown = false;
                }
            });
        } else {
            ai2View.setVisibility(View.GONE);
        }
    }

    /**
     * 添加动画效果
     */
    public boolean showGroupFacesAnimated(boolean firstTime) {
        // Runs only while no sticker list has been shown and the sticker strip is hidden, and
        // returns whether the tease started.
        if (!faceListShown && autoEmojiRecyclerView.getVisibility() != View.VISIBLE) {
            List<FaceGroup> faceGroupList = FaceManager.getFaceGroupList();
            // Starts at index 1 and skips group 99999, so the first remaining group is teased and
            // the loop returns after it; if none remains, false is returned.
            int i = 1;
            while (i < faceGroupList.size()) {
                FaceGroup faceGroup = faceGroupList.get(i);
                if (faceGroup.getGroupID() == 99999) {//跳过 99999 分组
                    i++;
                    continue;
                }
                List faces = faceGroup.getFaces();
                // Shows at most the first four faces of that group.
                groupFaceAdapter.setData(faces.subList(0, Math.min(4, faces.size())));
                // Swapping in the group adapter is what later makes resetAutoFaceAdapter restore
                // the matched adapter and its margin.
                autoEmojiRecyclerView.setAdapter(groupFaceAdapter);
                ViewUtil.setMarginsDp(autoEmojiRecyclerView, 0, 0, 12, 8);
                autoTipsRecyclerView.setVisibility(View.GONE);
                autoEmojiRecyclerView.setVisibility(View.VISIBLE);

                // Set initial states
                autoEmojiRecyclerView.setAlpha(0f);
                // The strip starts transparent and 30 px lower, then fades and slides up in 320
                // ms. The start delay is 1680 ms on the first call and 500 ms otherwise, so the
                // strip sits invisible until then.
                autoEmojiRecyclerView.setTranslationY(30f);

                // Create alpha animator
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(autoEmojiRecyclerView, "alpha", 0f, 1f);
                alphaAnimator.setDuration(320);
                alphaAnimator.setStartDelay(firstTime ? 1680 : 500);

                // Create position animator
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(autoEmojiRecyclerView, "translationY", 30f, 0f);
                translateAnimator.setDuration(320);
                translateAnimator.setStartDelay(firstTime ? 1680 : 500);

                // Restore final state when cancelled
                faceAnimatorSet = new AnimatorSet();
                // Only cancellation needs handling: a completed run already ends at alpha 1 and
                // offset 0.
                faceAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animator) {
                        autoEmojiRecyclerView.setAlpha(1f);
                        autoEmojiRecyclerView.setTranslationY(0f);
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animator) {
                    }
                });

                faceAnimatorSet.playTogether(alphaAnimator, translateAnimator);
                faceAnimatorSet.start();
                // True reports that the tease has started; the animation itself is still pending.
                return true;
            }
        }
        return false;
    }
}
