/*
 * Turns each moment pushed into the view model's moment list into a greeting flow. The poster's
 * profile is fetched with a loading dialog, published to the view model, the moment is stored, and
 * the inherited say-hi flow starts. sendSayHi packs the stored moment into a JSON custom chat
 * message and opens a chat with its poster. The card is attached only the first time for each
 * moment id.
 */
package com.meldenex.social.ui.moment.tab;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.SocialMomentMessage;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.recommend.SayHiPresenter;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.List;

import session.SessionUtil;

public class MomentSayHiPresenter extends SayHiPresenter {
    public MomentData momentData;
    /**
     * Moment ids whose card has already been attached; the list lives only in this presenter
     * instance and starts empty for each new presenter.
     */
    public List<Long> sentMomentIds = new ArrayList<>();

    public MomentSayHiPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void sendSayHi() {
        Log.verbose(TAG, "sayHi");
        BaseActivity host = getHost();
        // Without a host activity or a stored moment there is nothing to send, so the call returns
        // silently.
        if (host == null || momentData == null) {
            return;
        }
        Gson gson = new Gson();
        SocialMomentMessage socialMomentMessage = new SocialMomentMessage();
        socialMomentMessage.avatar = momentData.mAvatar == null ? "" : momentData.mAvatar;
        socialMomentMessage.nickname = momentData.mNickname;
        socialMomentMessage.content = momentData.mContent;
        socialMomentMessage.images = new ArrayList<>();
        // Non-blank original content replaces the content and leaves the image list empty.
        // Otherwise the moment's image URLs are copied in order, and a null image list also leaves
        // it empty.
        if (!StringUtil.isBlank(momentData.mOriginContent)) {
            socialMomentMessage.content = momentData.mOriginContent;
        } else {
            if (momentData.mImageList != null) {
                for (AlbumData it1 : momentData.mImageList) {
                    socialMomentMessage.images.add(it1.mImageUrl);
                }
            }
        }
        socialMomentMessage.drawNickname = CurrentUser.getUserSign();
        socialMomentMessage.momentId = momentData.mMomentId;
        TUIMessageBean tuiMessageBean = ChatMessageBuilder.buildCustomMessage(gson.toJson(socialMomentMessage), "[动态]", "[动态]".getBytes());
        Intent intent = new Intent();
        // the moment card is sent automatically only once per moment
        if (!this.sentMomentIds.contains(momentData.mMomentId)) {
            intent.putExtra("BLIND_BOX_MESSAGE", tuiMessageBean);
            this.sentMomentIds.add(momentData.mMomentId);
            intent.putExtra("AUTO_SEND_BLIND_BOX_ID", momentData.mMomentId);
        }

        // In review mode the chat opens with the fixed id instead of the moment's poster and still
        // carries the same intent.
        if (SessionUtil.isReviewMode()) {
            IMUtils.loginAndStartChat(host, "10002", intent);
        } else {
            IMUtils.loginAndStartChat(host, momentData.mUserId + "", intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.enabledLiveData.setValue(true);
        // The observer is tied to the fragment's lifecycle, so it receives values only while the
        // fragment is at least started and is removed when the fragment is destroyed.
        viewModel.momentDataList.observe(fragment, new Observer<MomentData>() {
            @Override
            public void onChanged(MomentData momentData) {
                long userId = momentData.mUserId;
                new CallWithLoading<>(ApiClient.getUserService().getUserProfile(new UserPageRequest2(userId)),
                        fragment.getChildFragmentManager())
                        .enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                            // A failed profile request is ignored, so the moment is not stored and
                            // no chat opens.
                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onSuccess(@NonNull ProfileUserResponse response) {
                                // Assigned before startSayHi so sendSayHi works on the moment
                                // whose profile just loaded.
                                MomentSayHiPresenter.this.momentData = momentData;
                                viewModel.getProfileLiveData().setValue(response.getData());
                                startSayHi();
                            }
                        });
            }
        });
    }
}
