// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;

import java.lang.reflect.Method;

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
     * The chat fragment. The app hands its own through its chat bridge
     * (com.meldenex.social.im.SocialChatConfig.getProvider().getChatFragment(), as the app's
     * variant of this kit did); without one the kit's own is used. Looked up by name so the kit
     * builds without the app.
     */
    private static TUIC2CChatFragment createChatFragment() {
        try {
            Class<?> config = Class.forName("com.meldenex.social.im.SocialChatConfig");
            Object provider = config.getMethod("getProvider").invoke(null);
            if (provider != null) {
                Method getChatFragment = provider.getClass().getMethod("getChatFragment");
                Object fragment = getChatFragment.invoke(provider);
                if (fragment instanceof TUIC2CChatFragment) {
                    return (TUIC2CChatFragment) fragment;
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // no app bridge: the kit's own fragment
        }
        return new TUIC2CChatFragment();
    }
}
