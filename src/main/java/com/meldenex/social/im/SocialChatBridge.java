/*
 * Declares, without implementing, the operations the chat screens need from their host. These
 * cover setting up a ChatView plugin for a user, opening a report page, working with face groups
 * and ChatFace items through a CustomFaceListener, and handling message beans and message menus.
 * The interface also exposes the chat fragment, activity class and exchange album, reports events
 * with a parameter map, and has login and permission checks that take a Runnable.
 */
package com.meldenex.social.im;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIBaseChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatFragment;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

import java.util.Map;

public interface SocialChatBridge {

    boolean isFeatureEnabled();

    /**
     * Only the signature parameter is marked nullable; implementations must accept null for it.
     */
    void initChatPlugin(Context context, ChatView inChatView, FragmentManager fragmentManager, String userId, @Nullable String signature);

    void openReportPage(Context context, String userId);

    void attachChatView(ChatView chatView);

    FaceGroup getFaceGroup();

    void showDialog(Context context, CustomFaceListener faceListener);

    Object getCurrentData();

    void previewFace(Context context, ChatFace face, CustomFaceListener listener);

    void handleMessageAction(Context context, TUIMessageBean messageBean, CustomFaceListener listener);

    void sendFace(Context context, ChatFace face, CustomFaceListener listener);

    void showMessageMenu(Context context, TUIMessageBean messageBean, View clickView);

    TUIC2CChatFragment getChatFragment();

    void launchActivityForResult(Activity activity, int requestCode);

    Class<? extends TUIBaseChatActivity> getChatActivityClass();

    ExchangeAlbumMessage getExchangeAlbum();

    void reportEvent(String eventId, String type, Map<String, Object> params);

    void requireLogin(Context context, Runnable whenSuccess);

    void checkPermission(Context activity, Runnable granted);
}
