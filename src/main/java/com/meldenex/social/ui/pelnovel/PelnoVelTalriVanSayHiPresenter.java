/*
 * Builds and sends the opening chat message for a matched profile from the open data held by
 * PelnoVelTalriVanFragment. sendSayHi takes the first complete section of that data (compare, then
 * common answer, then people) and copies its fields into the matching custom message. It
 * serializes the message with Gson and passes it, with the target id, to the chat screen through
 * IMUtils, then closes the host activity.
 */
package com.meldenex.social.ui.pelnovel;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.analytics.EventTracker;

import app.base2.BaseActivity;

import pelnovel.PelnoVelTalriVanFragment;

import com.meldenex.social.R;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.SocialPelnoVelTalriVanCommonAnswerMessage;
import com.meldenex.social.im.SocialPelnoVelTalriVanCompareMessage;
import com.meldenex.social.im.SocialPelnoVelTalriVanPeopleMessage;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.net.model.response.PelnoVelOpenData;
import com.meldenex.social.ui.recommend.SayHiPresenter;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import session.SessionUtil;

public class PelnoVelTalriVanSayHiPresenter extends SayHiPresenter {

    /**
     * Kept as the concrete fragment type so openData and finishHostActivity can be reached
     * directly.
     */
    private PelnoVelTalriVanFragment fragment;

    public PelnoVelTalriVanSayHiPresenter(@NonNull PelnoVelTalriVanFragment parent) {
        super(parent);
        fragment = parent;
    }

    @Override
    public void sendSayHi() {
        Log.verbose(TAG, "sayHi");
        BaseActivity activity = getHost();
        PelnoVelOpenData data = fragment.openData;
        // Without a host activity or open data, the call does nothing, not even a toast.
        if (activity != null && data != null) {
            String msgJson;
            long targetId;
            // Each section is used only when its user info blocks are present; otherwise the next
            // section is tried.
            if (data.talriVanCompare != null && data.talriVanCompare.selfUserInfo != null && data.talriVanCompare.targetUserInfo != null) {
                SocialPelnoVelTalriVanCompareMessage message = new SocialPelnoVelTalriVanCompareMessage();
                message.content = data.talriVanCompare.content;
                message.nicknameFrom = data.talriVanCompare.selfUserInfo.mNickname;
                // Age and education are joined with the age unit and a middle dot; age 25 with
                // level X gives "25岁·X".
                message.ageEduFrom = data.talriVanCompare.selfUserInfo.mAge + "岁·" + data.talriVanCompare.selfUserInfo.mEducationLevel;
                message.avatarFrom = data.talriVanCompare.selfUserInfo.getAvatarUrl();
                message.nicknameTarget = data.talriVanCompare.targetUserInfo.mNickname;
                message.ageEduTarget = data.talriVanCompare.targetUserInfo.mAge + "岁·" + data.talriVanCompare.targetUserInfo.mEducationLevel;
                message.avatarTarget = data.talriVanCompare.targetUserInfo.getAvatarUrl();
                message.talrivanScore = data.talriVanCompare.talrivanScore;
                message.talrivanTitle = data.talriVanCompare.talrivanTitle;
                // Each message variant sets drawNickname from CurrentUser.getUserSign().
                message.drawNickname = CurrentUser.getUserSign();
                msgJson = new Gson().toJson(message);
                targetId = data.talriVanCompare.targetUserInfo.mId;
            } else if (data.talriVanCommonAnswer != null && data.talriVanCommonAnswer.commonAnswerItem != null
                    && data.talriVanCommonAnswer.selfUserInfo != null && data.talriVanCommonAnswer.targetUserInfo != null) {
                SocialPelnoVelTalriVanCommonAnswerMessage message = new SocialPelnoVelTalriVanCommonAnswerMessage();
                message.content = data.talriVanCommonAnswer.content;
                message.question = data.talriVanCommonAnswer.commonAnswerItem.mQuestion;
                // The shown answer prefers the user's own answer, then the other user's, then the
                // first option marked selected; if no option is selected, answer stays unset.
                if (data.talriVanCommonAnswer.commonAnswerItem.mMyAnswer != null) {
                    message.answer = data.talriVanCommonAnswer.commonAnswerItem.mMyAnswer.mAnswer;
                } else if (data.talriVanCommonAnswer.commonAnswerItem.mOtherAnswer != null) {
                    message.answer = data.talriVanCommonAnswer.commonAnswerItem.mOtherAnswer.mAnswer;
                } else {
                    for (QuizQuestion.QuestionOption option : data.talriVanCommonAnswer.commonAnswerItem.mAnswers) {
                        if (option.mIsSelected) {
                            message.answer = option.mAnswer;
                            break;
                        }
                    }
                }
                message.avatarFrom = data.talriVanCommonAnswer.selfUserInfo.getAvatarUrl();
                message.avatarTarget = data.talriVanCommonAnswer.targetUserInfo.getAvatarUrl();
                message.drawNickname = CurrentUser.getUserSign();
                msgJson = new Gson().toJson(message);
                targetId = data.talriVanCommonAnswer.targetUserInfo.mId;
            } else if (data.talriVanPeople != null && data.talriVanPeople.targetUserInfo != null) {
                // This variant needs only targetUserInfo; no self user data goes into the message.
                SocialPelnoVelTalriVanPeopleMessage message = new SocialPelnoVelTalriVanPeopleMessage();
                message.content = data.talriVanPeople.content;
                message.desc = data.talriVanPeople.desc;
                message.nickname = data.talriVanPeople.targetUserInfo.mNickname;
                message.avatar = data.talriVanPeople.targetUserInfo.getAvatarUrl();
                message.age = data.talriVanPeople.targetUserInfo.mAge;
                message.mGender = data.talriVanPeople.targetUserInfo.mGender;
                message.school = data.talriVanPeople.targetUserInfo.mSchool;
                message.talrivanScore = data.talriVanPeople.talrivanScore;
                message.drawNickname = CurrentUser.getUserSign();
                msgJson = new Gson().toJson(message);
                targetId = data.talriVanPeople.targetUserInfo.mId;
            } else {
                // With no usable section, a server-error toast shows; nothing is sent or tracked,
                // and the host stays open.
                ToastUtil2.showRes(R.string.social_server_error);
                return;
            }

            // The click is tracked only after a message has been built, with the target user id
            // attached.
            EventTracker.trackPageWithVarargs(activity, "chat_click", "candidate_user_id", targetId);

            // The JSON is the custom payload; the fixed label string and its default-charset bytes
            // fill the remaining two arguments.
            TUIMessageBean messageBean = ChatMessageBuilder.buildCustomMessage(msgJson, "[盲盒交友]", "[盲盒交友]".getBytes());
            Intent intent = new Intent();
            intent.putExtra("BLIND_BOX_MESSAGE", messageBean);
            intent.putExtra("AUTO_SEND_BLIND_BOX_ID", targetId);

            // In review mode the chat opens with the fixed account "10002" instead of the target,
            // while the extras still carry the real target id.
            if (SessionUtil.isReviewMode()) {
                IMUtils.loginAndStartChat(activity, "10002", intent);
            } else {
                IMUtils.loginAndStartChat(activity, targetId + "", intent);
            }
            // The host activity closes after the chat is started, in both modes.
            fragment.finishHostActivity();
        }
    }
}
