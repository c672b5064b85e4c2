// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

import java.util.Collections;
import java.util.List;

/**
 * A chat page. Its Intent names the chat: "chatId" (the other user's id), "chatName" (optional:
 * without it, the other user's IM nick name) and "chatType" (1: one-to-one). Without a chat id
 * the page closes.
 */
public abstract class TUIBaseChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TUIThemeManager.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        ChatInfo chatInfo = chatInfoOf(getIntent());
        if (chatInfo == null) {
            finish();
            return;
        }
        initChat(chatInfo, savedInstanceState);
    }

    private static ChatInfo chatInfoOf(Intent intent) {
        String id = intent == null ? null : intent.getStringExtra("chatId");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(id);
        chatInfo.setChatName(intent.getStringExtra("chatName"));
        if (TextUtils.isEmpty(chatInfo.getChatName())) {
            // without a name given, the chat is named after the other user's IM profile
            V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(id), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> infos) {
                    chatInfo.setChatName(infos.get(0).getNickName());
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        }
        chatInfo.setType(intent.getIntExtra("chatType", ChatInfo.TYPE_C2C));
        return chatInfo;
    }

    /** Shows the chat (savedInstanceState: non-null when the page is made again). */
    protected abstract void initChat(ChatInfo chatInfo, @Nullable Bundle savedInstanceState);

    /** The title bar's "more" button was clicked. */
    public void onMoreBtnClicked(View v) {
    }
}
