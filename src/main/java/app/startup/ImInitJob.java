/*
 * Sets up the chat layer at startup. It registers custom message types with their view holders,
 * applies the chat theme and UI options, hooks SDK, push and app events, and starts IM login and
 * signature refresh. Incoming album messages record their sender in CacheRegistry, and recommend
 * messages are hidden from unread counts and reposted on the EventBus. Login and logout events log
 * the IM in or out, and logout also clears CacheRegistry. A tapped push notification opens a deep
 * link, the sender's message tab or the home screen. Each AppBackgroundEvent refreshes the
 * launcher badge through UnreadCountCallback.
 */
package app.startup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.analytics.EventTracker;
import app.common.AlbumReceivedEvent;
import app.common.AppBackgroundEvent;
import app.common.EventBus;
import app.common.LoginEvent;
import app.common.LogoutEvent;
import app.privacy.CacheRegistry;

import com.meldenex.social.HomeActivity;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.im.SocialMessageConstants;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.TalriVanMessageViewHolder;
import com.meldenex.social.im.TalriVanMessageViewHolder2;
import com.meldenex.social.im.RecommendMessageBean;
import com.meldenex.social.im.RecommendMessageViewHolder;
import com.meldenex.social.im.SocialAlbumMessageBean;
import com.meldenex.social.im.SocialAlbumMessageViewHolder;
import com.meldenex.social.im.SocialPelnoVelTalriVanCommonAnswerMessageBean;
import com.meldenex.social.im.SocialPelnoVelTalriVanCommonAnswerViewHolder;
import com.meldenex.social.im.SocialPelnoVelTalriVanCompareMessageBean;
import com.meldenex.social.im.SocialPelnoVelTalriVanCompareViewHolder;
import com.meldenex.social.im.SocialPelnoVelTalriVanPeopleMessageBean;
import com.meldenex.social.im.SocialPelnoVelTalriVanPeopleViewHolder;
import com.meldenex.social.im.SocialPelnoVelMessageBean;
import com.meldenex.social.im.SocialPelnoVelViewHolder;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.im.SocialExchangeAlbumMessageBean;
import com.meldenex.social.im.SocialImExtensionImpl;
import com.meldenex.social.im.SocialInterestAnswerMessageBean;
import com.meldenex.social.im.SocialInterestQuestionMessageBean;
import com.meldenex.social.im.SocialTalriVanMessageBean;
import com.meldenex.social.im.SocialTalriVanMessageBean2;
import com.meldenex.social.im.SocialMomentMessageBean;
import com.meldenex.social.im.SocialMomentMessageViewHolder;
import com.meldenex.social.im.SocialNewMomentMessageBean;
import com.meldenex.social.im.SocialNewMomentMessageViewHolder;
import com.meldenex.social.im.SocialPopcornAnswerMessageBean;
import com.meldenex.social.im.SocialPopcornAnswerMessageViewHolder;
import com.meldenex.social.im.SocialPopcornQuestionMessageBean;
import com.meldenex.social.im.SocialPopcornQuestionMessageViewHolder;
import com.meldenex.social.im.SocialPuzzleAnswerMessageBean;
import com.meldenex.social.im.SocialPuzzleAnswerMessageViewHolder;
import com.meldenex.social.im.SocialPuzzleQuestionMessageBean;
import com.meldenex.social.im.SocialPuzzleQuestionViewHolder;
import com.meldenex.social.im.SocialQuestionMessageBean;
import com.meldenex.social.im.SocialQuestionViewHolder;
import com.meldenex.social.im.SocialSpicyAnswerMessageBean;
import com.meldenex.social.im.SocialSpicyQuestionMessageBean;
import com.meldenex.social.im.SocialWarningMessageBean;
import com.meldenex.social.im.EmojiInit;
import com.meldenex.social.im.ExchangeAlbumViewHolder;
import com.meldenex.social.im.InterestAnswerViewHolder;
import com.meldenex.social.im.InterestQuestionViewHolder;
import com.meldenex.social.im.LowPriorityUserHelper;
import com.meldenex.social.im.SpicyAnswerViewHolder;
import com.meldenex.social.im.SpicyQuestionViewHolder;
import com.meldenex.social.im.WarningViewHolder;
import com.meldenex.social.ui.im.sayhi.SayHiSettingActivity;
import com.meldenex.social.ui.profile.ProfileActivity;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.push.config.TIMPushConfig;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuicore.push.OfflinePushExtInfo;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.interfaces.ChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuiconversation.config.TUIConversationConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * InitJobManager adds this job only when running in the main process.
 */
public class ImInitJob implements InitJob {

    /**
     * Also used as the log tag by UnreadCountCallback.
     */
    public static final String TAG = "ImInitJob";

    /**
     * Message types, theme and the SDK listener are all registered before registerImEvents calls
     * loginIM, so they are in place before the login request goes out.
     */
    @Override
    public void init(@NonNull Context context) {
        SocialChatConfig.setProvider(new SocialImExtensionImpl());
        registerCustomMessages();
        setupChatTheme();
        // A new SDK listener is added on each init call; only signature expiry gets handling here.
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {

            }

            @Override
            public void onUserSigExpired() {
                // An expired user signature triggers the same refresh that init requests at
                // startup.
                IMUtils.refreshImSig();
            }
        });
        registerPushCallback();
        registerImEvents();
        registerBadgeEvent();
        EmojiInit.init();
        // This refresh runs after registerImEvents has already started a login.
        IMUtils.refreshImSig();
        LowPriorityUserHelper.observeEvents();
        //设置 TUI 面板上限制宽
        MessageBaseHolder.sMaxWidth = ViewUtil.getScreenWidth(SocialApp.getApp()) - ViewUtil.dpToPx(130);
    }

    /**
     * 注册自定义消息
     */
    public static void registerCustomMessages() {

        // Each call ties a string key to a bean class and a view-holder class. The two calls
        // without trailing arguments use the shorter overload; all the others pass two more.
        TUIChatConfigs.registerCustomMessage("socialExchangeAlbum", SocialExchangeAlbumMessageBean.class, ExchangeAlbumViewHolder.class);

        TUIChatConfigs.registerCustomMessage("socialAlbum", SocialAlbumMessageBean.class, SocialAlbumMessageViewHolder.class);

        TUIChatConfigs.registerCustomMessage("socialQuestion", SocialQuestionMessageBean.class, SocialQuestionViewHolder.class, 1,true);

        TUIChatConfigs.registerCustomMessage("socialTalriVan", SocialTalriVanMessageBean.class, TalriVanMessageViewHolder.class, 1,true);
        TUIChatConfigs.registerCustomMessage("socialTalriVanCategory", SocialTalriVanMessageBean2.class, TalriVanMessageViewHolder2.class, 1,true);
        TUIChatConfigs.registerCustomMessage("socialRecommend", RecommendMessageBean.class, RecommendMessageViewHolder.class, 1,true);

        TUIChatConfigs.registerCustomMessage("socialSpicyQuestion", SocialSpicyQuestionMessageBean.class, SpicyQuestionViewHolder.class, 1,false);
        TUIChatConfigs.registerCustomMessage("socialPopcornQuestion", SocialPopcornQuestionMessageBean.class, SocialPopcornQuestionMessageViewHolder.class, 1, false);
        TUIChatConfigs.registerCustomMessage("socialSpicyAnswer", SocialSpicyAnswerMessageBean.class, SpicyAnswerViewHolder.class, 1,false);
        TUIChatConfigs.registerCustomMessage("socialPopcornAnswer", SocialPopcornAnswerMessageBean.class, SocialPopcornAnswerMessageViewHolder.class, 1,false);

        TUIChatConfigs.registerCustomMessage("socialPuzzleQuestion", SocialPuzzleQuestionMessageBean.class, SocialPuzzleQuestionViewHolder.class, 1,false);
        TUIChatConfigs.registerCustomMessage("socialPuzzleAnswer", SocialPuzzleAnswerMessageBean.class, SocialPuzzleAnswerMessageViewHolder.class, 1,false);

        TUIChatConfigs.registerCustomMessage("socialInterestQuestionV2", SocialInterestQuestionMessageBean.class, InterestQuestionViewHolder.class, 1,false);
        TUIChatConfigs.registerCustomMessage("socialInterestAnswerV2", SocialInterestAnswerMessageBean.class, InterestAnswerViewHolder.class, 1,false);

        TUIChatConfigs.registerCustomMessage("socialPelnoVel", SocialPelnoVelMessageBean.class, SocialPelnoVelViewHolder.class, 1,true);

        TUIChatConfigs.registerCustomMessage("socialMoment", SocialMomentMessageBean.class, SocialMomentMessageViewHolder.class, 1,true);

        TUIChatConfigs.registerCustomMessage("socialWarning", SocialWarningMessageBean.class, WarningViewHolder.class, 1,true);

        TUIChatConfigs.registerCustomMessage("socialTextLink", SocialNewMomentMessageBean.class, SocialNewMomentMessageViewHolder.class, 1,true);

        TUIChatConfigs.registerCustomMessage("socialPelnoVelTalriVanCommonAnswer", SocialPelnoVelTalriVanCommonAnswerMessageBean.class, SocialPelnoVelTalriVanCommonAnswerViewHolder.class, 1,true);
        TUIChatConfigs.registerCustomMessage("socialPelnoVelTalriVanCompare", SocialPelnoVelTalriVanCompareMessageBean.class, SocialPelnoVelTalriVanCompareViewHolder.class, 1,true);
        TUIChatConfigs.registerCustomMessage("socialPelnoVelTalriVanPeople", SocialPelnoVelTalriVanPeopleMessageBean.class, SocialPelnoVelTalriVanPeopleViewHolder.class, 1,true);

        // Watches raw incoming messages alongside the chat UI. Only album and recommend beans get
        // extra handling here; every other type passes through untouched.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(@NonNull V2TIMMessage v2TIMMessage) {
                // Messages that arrive before the chat service instance exists are ignored
                // entirely, including album and recommend ones.
                if (TUIChatService.getInstance() == null) {
                    return;
                }
                // The instanceof checks below can only match bean classes that were registered
                // above.
                TUIMessageBean bean = ChatMessageParser.parsePresentMessage(v2TIMMessage);
                if (bean instanceof SocialAlbumMessageBean) {
                    Log.r(TAG, "receive SocialAlbumMessageBean" + v2TIMMessage);
                    String userID = v2TIMMessage.getUserID();
                    // A null user ID skips both the registry update and the event, so
                    // AlbumReceivedEvent observers only hear about messages that carry a sender
                    // ID.
                    if (userID != null) {
                        CacheRegistry.stringIds.add(userID);
                        EventBus.getInstance().post(new AlbumReceivedEvent());
                    }
                } else if (bean instanceof RecommendMessageBean) {
                    Log.r(TAG, "receive RecommendMessageBean" + v2TIMMessage);
                    // Only messages newer than app start are kept. initTime is divided by 1000 to
                    // match the message timestamp's unit. For example, an initTime of 5,000,900
                    // gives 5000, so a timestamp of 5000 is dropped and 5001 is posted.
                    if (v2TIMMessage.getTimestamp() > SocialApp.initTime / 1000) {
                        // A fresh recommend message is excluded from the unread count and from the
                        // conversation's last message, and then the parsed bean itself is posted
                        // for EventBus observers.
                        v2TIMMessage.setExcludedFromUnreadCount(true);
                        v2TIMMessage.setExcludedFromLastMessage(true);
                        EventBus.getInstance().post(bean);
                    } else {
                        Log.r(TAG, "消息过时了，丢弃");
                    }
                }
            }
        });
    }


    /**
     * Both subscriptions deliver on the main thread. Their Disposables are dropped, which the
     * CheckResult suppression allows, so nothing here ever unsubscribes them.
     */
    @SuppressLint("CheckResult")
    public final void registerImEvents() {
        // A login starts at once, independent of any event, and runs again on every LoginEvent.
        IMUtils.loginIM();
        EventBus.getInstance().observeOfType(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImInitJob::refreshImData);
        EventBus.getInstance().observeOfType(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ImInitJob::clearImData);
    }

    public static void refreshImData(LoginEvent event) throws Throwable {
        IMUtils.loginIM();
    }

    /**
     * IM logout runs first, and then CacheRegistry is cleared, so entries such as album sender IDs
     * do not carry over to the next account.
     */
    public static void clearImData(LogoutEvent event) throws Throwable {
        IMUtils.logoutIM();
        CacheRegistry.clearAll();
    }

    public final void registerPushCallback() {
        TIMPushConfig.getInstance().enableBackupChannels(true);

        // Push taps arrive as a TUICore event whose key and sub-key are both TIMPushNotifyEvent,
        // and onPushNotify checks both again.
        TUICore.registerEvent("TIMPushNotifyEvent", "TIMPushNotifyEvent", (key, subKey, param) -> {
            onPushNotify(key, subKey, param);
        });
    }

    public static void onPushNotify(String key, String subKey, Map param) {
        Log.c(TAG, "onNotifyEvent key = " + key + "subKey = " + subKey);
        if ("TIMPushNotifyEvent".equals(key)) {
            // Events with a different key or sub-key, or with a null param, do nothing at all, not
            // even the home fallback.
            if ("TIMPushNotifyEvent".equals(subKey) && param != null) {
                String extString = (String) param.get("ext");
                Log.c(TAG, "extString is " + extString);
                try {
                    if (extString != null && extString.startsWith("social://")) {
                        Uri uri = Uri.parse(extString);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is required here because the activity is started from the
                        // application context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SocialApp.getApp().startActivity(intent);
                        return;
                    }
                    // For a null ext, Gson returns null, so info is null and control reaches the
                    // home fallback. Malformed JSON throws instead and is caught below.
                    OfflinePushExtInfo info = new Gson().fromJson(extString, OfflinePushExtInfo.class);
                    if (info != null && info.getBusinessInfo() != null && !TextUtils.isEmpty(info.getBusinessInfo().getSenderId())) {
                        String id = info.getBusinessInfo().getSenderId();
                        Uri uri = Uri.parse("social://home" + "?tab=message&userId=" + id);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SocialApp.getApp().startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "scheme 跳转失败" + e);
                }
                Log.e(TAG, "兜底跳转到首页");
                Intent intent = new Intent(SocialApp.getApp(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SocialApp.getApp().startActivity(intent);
            }
        }
    }

    /**
     * All three theme slots point at one style, so the chat look stays the same whichever theme is
     * selected. Video recording and taking photos are on, file sending and pop-menu emoji
     * reactions are off, and the album, photo, video and exchange-album icons and the default
     * avatar are replaced.
     */
    public final void setupChatTheme() {
        TUIThemeManager.addLightTheme(R.style.SocialTIMCommonLightTheme);
        TUIThemeManager.addLivelyTheme(R.style.SocialTIMCommonLightTheme);
        TUIThemeManager.addSeriousTheme(R.style.SocialTIMCommonLightTheme);
        TUIChatConfigs.getGeneralConfig().setEnableRecordVideo(true);
        TUIChatConfigs.getGeneralConfig().setEnableFile(false);
        TUIChatConfigs.getGeneralConfig().setEnableTakePhoto(true);
        TUIChatConfigs.getGeneralConfig().setCustomAlbumIcon(R.drawable.chat_ico_more_album);
        TUIChatConfigs.getGeneralConfig().setCustomPhotoIcon(R.drawable.chat_ico_more_photograph);
        TUIChatConfigs.getGeneralConfig().setCustomVideoIcon(R.drawable.chat_ico_more_video);
        TUIChatConfigs.getGeneralConfig().setCustomExchangeAlbumIcon(R.drawable.chat_ico_more_avatars);
        TUIChatConfigs.getGeneralConfig().setEnablePopMenuEmojiReactAction(false);
        TUIConfig.setDefaultAvatarImage(R.drawable.img_avatar_null);
        // Of the five handlers, only message click and user-icon click are customised; the other
        // three return the library's default result.
        TUIChatConfigs.getChatEventConfig().addChatEventListener(new ChatEventListener() {
            @Override
            public boolean onMessageClicked(View view, TUIMessageBean messageInfo) {
                // The greeting sent for me, marked SAY_HI_EXTRA, leads to the say-hi settings.
                if (messageInfo.isSelf() && messageInfo.getV2TIMMessage() != null
                        && SocialMessageConstants.SAY_HI_EXTRA.equals(messageInfo.getV2TIMMessage().getCloudCustomData())) {
                    view.getContext().startActivity(new Intent(view.getContext(), SayHiSettingActivity.class));
                    return true;
                }
                // Every other click, including the user's own messages without the marker, gets
                // the default handling.
                return ChatEventListener.super.onMessageClicked(view, messageInfo);
            }

            @Override
            public boolean onMessageLayoutTouched(View view, TUIMessageBean messageInfo) {
                return ChatEventListener.super.onMessageLayoutTouched(view, messageInfo);
            }

            @Override
            public boolean onMessageLongClicked(View view, TUIMessageBean messageInfo) {
                return ChatEventListener.super.onMessageLongClicked(view, messageInfo);
            }

            @Override
            public boolean onUserIconClicked(@NonNull View view, @NonNull TUIMessageBean messageBean) {
                // Returns true, reporting the click as handled while opening nothing.
                if (SocialMessageConstants.isSecondCode(messageBean.getSender())) {
                    // 客服消息不支持跳转
                    return true;
                }
                // Tracking has its own try block, so a failure there never blocks opening the
                // profile. Both IDs go through parseLongSafe.
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("candidate_user_id", StringUtil.parseLongSafe(messageBean.getV2TIMMessage().getUserID())); // 对方ID
                    map.put("avatar_user_id", StringUtil.parseLongSafe(messageBean.getSender())); // 点击头像ID
                    EventTracker.trackEventWithParams("message_detail_page", "avatar_click", map);
                } catch (Exception e) {
                    Log.f(TAG, "logClickEvent error", e);
                }
                // state stays false unless the profile launch returns normally. A non-numeric
                // sender such as "abc" makes Long.parseLong throw; the error is logged and false
                // is returned.
                boolean state = false;
                try {
                    // 主页
                    ProfileActivity.startProfileWithPreview(view.getContext(),
                            Long.parseLong(messageBean.getSender()),
                            messageBean.getUserDisplayName(),
                            false,
                            true);
                    state = true;
                } catch (Exception e) {
                    Log.f(TAG, "startProfileActivity error", e);
                }
                return state;
            }

            @Override
            public boolean onUserIconLongClicked(View view, TUIMessageBean messageInfo) {
                return ChatEventListener.super.onUserIconLongClicked(view, messageInfo);
            }
        });
        TUIConversationConfig.getInstance().setShowUserStatus(true);
    }

    /**
     * 角标红点数字注册
     */
    @SuppressLint("CheckResult")
    public final void registerBadgeEvent() {
        // Each AppBackgroundEvent starts one unread-count query from the main thread; the result
        // arrives later in UnreadCountCallback. The subscription is never disposed.
        EventBus.getInstance().observeOfType(AppBackgroundEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshUnreadCount);
    }

    public final void refreshUnreadCount(AppBackgroundEvent event) throws Throwable {
        // The callback holds this job so that its onSuccess can hand the total to setBadgeNum.
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new UnreadCountCallback(ImInitJob.this));
    }

    /**
     * Sends the package name, HomeActivity's canonical class name and the count to the launcher
     * badge provider through its change_badge method. The count goes through unchanged, so 0 is
     * sent as 0.
     */
    public void setBadgeNum(int num) {
        try {
            Log.r(TAG, "setBadgeNum " + num);
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.meldenex.social");
            bundle.putString("class", HomeActivity.class.getCanonicalName());
            bundle.putInt("badgenumber", num);
            SocialApp.getApp().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            // 设置角标失败时忽略
        }
    }
}
