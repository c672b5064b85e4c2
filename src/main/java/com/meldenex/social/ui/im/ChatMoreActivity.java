/*
 * Settings page for a one-to-one chat, built around the ContactItem passed in the CHAT_INFO extra.
 * onCreate finishes at once without it; otherwise initView shows the pin switch, the blacklist
 * label and the remark and wires the action rows. Each action logs an analytics event with
 * chatInfo.timestamp as the candidate user id and uses its string form as the IM peer id. Changes
 * from pinning, remark editing and clearing history are written into chatInfo and handed back to
 * the caller through setResultOk, the last call winning.
 */
package com.meldenex.social.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import chat.ContactItem;
import com.meldenex.social.R;
import com.meldenex.social.im.ChatMoreBtnHelper;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.im.search.ChatSearchHistoryActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.SlipSwitchButton;
import com.efs.sdk.launch.LaunchManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.umeng.pagesdk.PageManger;

import java.util.HashMap;
import java.util.Map;

public class ChatMoreActivity extends BaseActivity {
    public static final String TAG = "ChatMoreActivity";

    /**
     * Set once in onCreate and non-null from then on; every other method reads it, and
     * ClearHistoryCallback also writes to it.
     */
    public ContactItem chatInfo;
    public TextView remarkTv;
    public TextView blackTv;
    public View rootView;

    public boolean changed;

    public final void clearHistory() {
        Log.verbose(TAG, "clearHistory");
        EventTracker.trackPageWithParam(this, "msg_box_delete", "candidate_user_id", chatInfo.timestamp);
        // Only the confirm button runs clearC2CHistory; cancel has no action, so dismissing the
        // dialog changes nothing.
        DialogUtil.showConfirmDialog(this,
                R.string.social_clear_chat_history_title,
                R.string.social_clear_chat_history_subtitle,
                R.string.social_cancel,
                R.string.social_confirm_ok,
                null,
                this::clearC2CHistory);
    }

    /**
     * Clears the stored messages for the peer asynchronously; ClearHistoryCallback reports the
     * outcome and updates chatInfo and the result.
     */
    public final void clearC2CHistory() {
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(
                String.valueOf(chatInfo.timestamp),
                new ClearHistoryCallback(this));
    }

    /**
     * The isOpen argument is ignored; setTop reads the new state back from the button.
     */
    public final void onTopSwitchChanged(SlipSwitchButton button, boolean isOpen) {
        setTop(button);
    }

    public final void onSearchHistoryClick(View view) {
        openSearchHistory();
    }

    public final void onClearHistoryClick(View view) {
        clearHistory();
    }

    public final void onBlacklistClick(View view) {
        toggleBlacklist();
    }

    public final void onSetRemarkClick(View view) {
        openSetRemark();
    }

    public final void onReportClick(View view) {
        reportUser();
    }

    /**
     * Handles the remark page's result; the request code is unused. Only RESULT_OK with a returned
     * ContactItem is applied: its title becomes the remark name and its subtitle the remark text,
     * copied into chatInfo and, when present, into its UserProfile, before the result is set and
     * the label redrawn.
     */
    public final void onRemarkResult(int request, int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {
            ContactItem info = data.getParcelableExtra("CHAT_INFO");
            if (info != null) {
                chatInfo.title = info.title;
                chatInfo.subtitle = info.subtitle;

                UserProfile user = chatInfo.user;
                if (user != null) {
                    user.mRemarkName = info.title;
                    user.mRemarkText = info.subtitle;
                }

                setResultOk();
                refreshRemark();
            }
        }
    }

    /**
     * Chooses add or remove from the helper's current membership check. The label flips to the
     * opposite action only in onSuccess, and an error leaves it as it was; the analytics event is
     * sent right after the request starts, before either callback runs.
     */
    public final void toggleBlacklist() {
        Map<String, Object> params = new HashMap<>();
        params.put("candidate_user_id", chatInfo.timestamp);
        if (ChatMoreBtnHelper.getInstance().isInBlackList(String.valueOf(chatInfo.timestamp))) {
            // 从黑名单中删除
            params.put("action_type", "remove");
            Log.verbose(TAG, "remove from blacklist");
            ChatMoreBtnHelper.getInstance().removeFromBlackList(this, String.valueOf(chatInfo.timestamp),
                    new V2TIMValueCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            blackTv.setText(com.tencent.qcloud.tuikit.tuichat.R.string.social_add_to_black_list);
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
        } else {
            // 加入到黑名单
            params.put("action_type", "add");
            Log.verbose(TAG, "add to blacklist");
            ChatMoreBtnHelper.getInstance().addToBlackList2(this, String.valueOf(chatInfo.timestamp),
                    new V2TIMValueCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            blackTv.setText(com.tencent.qcloud.tuikit.tuichat.R.string.social_delete_from_black_list);
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
        }
        EventTracker.trackPageWithParams(this, "blacklist_click", params);
    }

    public final void reportUser() {
        Log.verbose(TAG, "report");
        EventTracker.trackPageWithParam(this, "report", "candidate_user_id", chatInfo.timestamp);
        ChatMoreBtnHelper.openReportPage(this, String.valueOf(chatInfo.timestamp));
    }

    /**
     * Sets the result before leaving, so chatInfo is returned to the caller even if nothing else
     * changes here; the peer is passed both as USER_ID and inside CHAT_INFO.
     */
    public final void openSearchHistory() {
        Log.verbose(TAG, "searchHistory");
        EventTracker.trackPageWithParam(this, "search_chat_click", "candidate_user_id", chatInfo.timestamp);
        setResultOk();
        Intent intent = new Intent(this, ChatSearchHistoryActivity.class);
        intent.putExtra("USER_ID", chatInfo.timestamp);
        intent.putExtra("CHAT_INFO", chatInfo);
        startActivity(intent);
    }

    /**
     * The remark page's result comes back to onRemarkResult through the base class callback.
     */
    public final void openSetRemark() {
        Log.verbose(TAG, "setRemark");
        EventTracker.trackPageWithParam(this, "set_remark_click", "candidate_user_id", chatInfo.timestamp);
        Intent intent = new Intent(this, ChatSetRemarkActivity.class);
        intent.putExtra("CHAT_INFO", chatInfo);
        startActivityForResultWithCallback(intent, (req, result, data) -> onRemarkResult(req, result, data));
    }

    /**
     * Can run many times; each call replaces the earlier result with the current chatInfo.
     */
    public final void setResultOk() {
        Log.verbose(TAG, "setResultOK");
        Intent data = new Intent();
        data.putExtra("CHAT_INFO", chatInfo);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * The switch has already toggled when this runs, so its state is the wanted pin state. The
     * button stays disabled until a callback arrives, which keeps a second request from starting
     * while one is pending.
     */
    public final void setTop(@NonNull SlipSwitchButton button) {
        boolean isOpen = button.getSwitch();
        Log.verbose(TAG, "setTop " + isOpen);
        Map<String, Object> params = new HashMap<>();
        params.put("candidate_user_id", chatInfo.timestamp);
        params.put("action_type", isOpen ? "open" : "close");
        EventTracker.trackPageWithParams(this, "pin_chat_click", params);
        button.setEnabled(false);
        V2TIMManager.getConversationManager().pinConversation(
                SocialChatConfig.c2cId(String.valueOf(chatInfo.timestamp)),
                isOpen,
                new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        button.setEnabled(true);
                        // 置顶失败时将开关恢复原状
                        button.setSwitch(!button.getSwitch(), false);
                        ToastUtil2.showRes(isOpen ? R.string.social_set_top_failed : R.string.social_remove_top_failed);
                        // Failure restores muted to the old state and leaves the result unset; for
                        // example a failed pin (isOpen true) turns the switch back off and sets
                        // muted to false.
                        chatInfo.muted = !isOpen;
                    }

                    @Override
                    public void onSuccess() {
                        button.setEnabled(true);
                        ToastUtil2.showRes(isOpen ? R.string.social_set_top_success : R.string.social_remove_top_success);
                        // muted now holds the new pin state, and only a successful change is
                        // reported to the caller.
                        chatInfo.muted = isOpen;
                        setResultOk();
                    }
                });
    }


    /**
     * TextUtils.isEmpty is true for null as well as for an empty string, so both show the
     * placeholder hint.
     */
    public final void refreshRemark() {
        String remark = TextUtils.isEmpty(chatInfo.subtitle)
                ? "对他的印象是什么..."
                : chatInfo.subtitle;
        remarkTv.setText(remark);
    }

    @Override
    public String getPageName() {
        return "message_detail_page";
    }

    /**
     * Needs chatInfo to be set. The switch starts from chatInfo.muted, and its listener passes
     * setTopBtn itself on to setTop.
     */
    public void initView() {
        Log.verbose(TAG, "initView");
        SlipSwitchButton setTopBtn = findViewById(R.id.set_top_btn);
        setTopBtn.setSwitch(chatInfo.muted, false);
        setTopBtn.setOnSwitchChangeListener((button, isOpen) -> onTopSwitchChanged(setTopBtn, isOpen));
        blackTv = findViewById(R.id.black_tv);
        // The label names the action a tap would take: the remove text while the peer is
        // blacklisted, the add text otherwise.
        blackTv.setText(ChatMoreBtnHelper.getInstance().isInBlackList(String.valueOf(chatInfo.timestamp)) ?
                com.tencent.qcloud.tuikit.tuichat.R.string.social_delete_from_black_list :
                com.tencent.qcloud.tuikit.tuichat.R.string.social_add_to_black_list);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.search_history_group), this::onSearchHistoryClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.clear_history_group), this::onClearHistoryClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.black_group), this::onBlacklistClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.set_mark_group), this::onSetRemarkClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.report_group), this::onReportClick);
        remarkTv = findViewById(R.id.remark_tv);
        refreshRemark();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_more_activity);
        // The window may lay out past the screen edges, including under the status bar, so the
        // title bar gets a top margin equal to the status bar height to stay visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);
        Intent intent = getIntent();
        if (intent != null) {
            chatInfo = intent.getParcelableExtra("CHAT_INFO");
        }
        // Without chatInfo the page closes; the trace end call still runs so the begin recorded
        // above is matched.
        if (chatInfo == null) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        ViewUtil.setTitleBar(this, R.drawable.topbar_ico_back, getString(R.string.social_more));
        initView();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onPause() {
        // The lifecycle overrides only add page and launch trace calls around super and keep the
        // default behaviour.
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
