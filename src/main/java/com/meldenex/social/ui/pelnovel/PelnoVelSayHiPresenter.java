/*
 * Say-hi action for the PelnoVel user fragment: after checking the host activity and the user, it
 * logs a chat click, builds a custom IM message from the user's profile and opens the chat. The
 * message and its id travel in the chat intent only the first time a given pelnoVelId is used in
 * this process, tracked in a static set shared by all instances; clearSentPelnoVelIds resets that
 * set.
 */
package com.meldenex.social.ui.pelnovel;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import pelnovel.PelnoVelUserFragment;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.SocialPelnoVelMessage;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.PelnoVelUser;
import com.meldenex.social.ui.recommend.SayHiPresenter;
import com.meldenex.social.util.Log;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import session.SessionUtil;

public class PelnoVelSayHiPresenter extends SayHiPresenter {

    // 已自动发送过盲盒消息的盲盒ID，仅保存在内存中
    public static final Set<Long> sentPelnoVelIds = new HashSet<>();

    public static final Gson gson = new Gson();
    public final PelnoVelUserFragment pelnoVelFragment;

    public PelnoVelSayHiPresenter(@NonNull PelnoVelUserFragment fragment) {
        super(fragment);
        pelnoVelFragment = fragment;
    }

    /**
     * After this, the next say-hi for any id attaches its message again.
     */
    public static void clearSentPelnoVelIds() {
        sentPelnoVelIds.clear();
    }

    @Override
    public void sendSayHi() {
        Log.verbose(TAG, "sayHi");
        BaseActivity activity = getHost();
        PelnoVelUser pelnoVelUser = pelnoVelFragment.pelnoVelUser;
        // buildMessage reads profileUserInfo without a check, so this guard must stay before it.
        if (activity == null || pelnoVelUser == null || pelnoVelUser.profileUserInfo == null) {
            Log.warn(TAG, "sayHi: activity, user or user.profileUserInfo is null");
            return;
        }
        EventTracker.trackPageWithVarargs(activity,
                "chat_click",
                "blind_box_id",
                pelnoVelUser.pelnoVelId,
                "candidate_user_id",
                pelnoVelUser.profileUserInfo.mId);

        SocialPelnoVelMessage customMessage = buildMessage(pelnoVelUser);
        // The same label serves as the message text and, as its default-charset bytes, as the
        // third argument.
        TUIMessageBean customMsg = ChatMessageBuilder.buildCustomMessage(gson.toJson(customMessage), "[盲盒交友]", "[盲盒交友]".getBytes());
        Intent intent = new Intent();
        // 每个盲盒只自动发送一次盲盒消息
        if (!sentPelnoVelIds.contains(pelnoVelUser.pelnoVelId)) {
            intent.putExtra("BLIND_BOX_MESSAGE", customMsg);
            // The id is recorded as soon as the extras are attached, before the chat opens, so a
            // second tap for the same id opens the chat with an intent that carries neither extra.
            sentPelnoVelIds.add(pelnoVelUser.pelnoVelId);
            intent.putExtra("AUTO_SEND_BLIND_BOX_ID", pelnoVelUser.pelnoVelId);
        }

        // In review mode the chat opens with the fixed id string "10002" instead of the user's id.
        IMUtils.loginAndStartChat(activity, SessionUtil.isReviewMode() ? String.valueOf(10002) : String.valueOf(pelnoVelUser.profileUserInfo.mId), intent);
        dismissLoading();
    }

    /**
     * Null nickname and content become empty strings and a missing avatar an empty URL. Images
     * keep list order and skip null entries and null URLs, so [a, null, b with no URL] yields just
     * a's URL.
     */
    public final SocialPelnoVelMessage buildMessage(PelnoVelUser pelnoVelUser) {
        SocialPelnoVelMessage message = new SocialPelnoVelMessage();
        UserProfile userProfile = pelnoVelUser.profileUserInfo;
        AlbumData animeAvatar = userProfile.mAnimeAvatar;
        message.avatar = animeAvatar != null ? animeAvatar.mImageUrl : "";
        String nickname = userProfile.mNickname;
        message.nickname = nickname == null ? "" : nickname;
        String mContent = pelnoVelUser.mContent;
        message.content = mContent != null ? mContent : "";
        message.drawNickname = CurrentUser.getUserSign();
        message.pelnoVelId = pelnoVelUser.pelnoVelId;
        message.images = new ArrayList<>();
        List<AlbumData> mImageList = pelnoVelUser.mImageList;
        if (mImageList != null && !mImageList.isEmpty()) {
            for (AlbumData albumData : pelnoVelUser.mImageList) {
                if (albumData != null && albumData.mImageUrl != null) message.images.add(albumData.mImageUrl);
            }
        }
        return message;
    }
}
