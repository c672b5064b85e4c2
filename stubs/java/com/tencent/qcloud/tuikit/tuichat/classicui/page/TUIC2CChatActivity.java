// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldenex.social.im.SocialChatConfig;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;


/** The one-to-one chat page: holds a TUIC2CChatFragment (chatFragment) for the chat. */
public class TUIC2CChatActivity extends TUIBaseChatActivity {
    private static final String FRAGMENT_TAG = "TUIC2CChatFragment";

    protected TUIC2CChatFragment chatFragment;

    @Override
    protected void initChat(ChatInfo chatInfo, @Nullable Bundle savedInstanceState) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof TUIC2CChatFragment) {
            chatFragment = (TUIC2CChatFragment) existing;
            return;
        }
        chatFragment = createChatFragment();
        Bundle args = new Bundle();
        args.putSerializable(TUIC2CChatFragment.CHAT_INFO, chatInfo);
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_fragment_container, chatFragment, FRAGMENT_TAG)
                .commitNow();
    }

    /**
     * The chat fragment: the app's, from its chat bridge (SocialChatConfig.getProvider()
     * .getChatFragment(), as the app's variant of this kit did); without a bridge the kit's own.
     */
    private static TUIC2CChatFragment createChatFragment() {
        return SocialChatConfig.getProvider() != null ? SocialChatConfig.getProvider().getChatFragment() : new TUIC2CChatFragment();
    }
}
