/*
 * Builds and sends a greeting for the user shown in a TalriVanCompareFragment. sendSayHi reads the
 * fragment's profile and comparison answer, puts the score, the count of common answers and a
 * summary of the matched categories into a SocialTalriVanMessage2, and turns it into a custom chat
 * message through Gson. IMUtils then opens a chat with that user. The message is attached only on
 * the first call for a presenter; later calls just open the chat.
 */
package com.meldenex.social.ui.talrivan.compare;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.SocialTalriVanMessage2;
import com.meldenex.social.model.CategoryScore;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.TalriVanCompareAnswerResponse;
import com.meldenex.social.ui.recommend.SayHiPresenter;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.List;

import app.base2.BaseActivity;
import app.calrevan.TalriVanCompareFragment;

public class TalriVanCompareSayHiPresenter extends SayHiPresenter {
    /**
     * Set on the first send and never reset here, so each presenter attaches the message at most
     * once.
     */
    public boolean sayHiSent;
    public TalriVanCompareFragment fragment;

    public TalriVanCompareSayHiPresenter(@NonNull TalriVanCompareFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void sendSayHi() {
        Log.verbose(TAG, "sayHi");
        BaseActivity activity = getHost();
        UserProfile profile = fragment.profile;
        TalriVanCompareAnswerResponse.TalriVanCompareAnswer answer = fragment.answer;
        // If the host is gone or the fragment has not yet loaded the profile or the answer, the
        // method returns and nothing is sent.
        if (activity == null || answer == null || profile == null) {
            return;
        }
        Gson gson = new Gson();
        SocialTalriVanMessage2 message2 = new SocialTalriVanMessage2();
        message2.talriVanScore = answer.talrivanScore;
        message2.commonAnswerCnt = answer.commonAnsweredCount();
        List<CategoryScore> matchItems = answer.getMatchItems();
        if (CollectionUtils.isNotEmpty(matchItems)) {
            StringBuilder sb = new StringBuilder();
            for (CategoryScore score : matchItems) {
                // Puts the separator before every item but the first. Two matches give "A 80%、B
                // 60%".
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(score.category + " " + score.categoryTalrivanScore + "%");
            }
            message2.desc = "你们在这些方面很有默契：" + sb.toString();
            // Holds the same list as desc, without the leading sentence.
            message2.boldDesc = sb.toString();
        } else {
            message2.desc = "你们的默契有待提高哦，快多多答题吧～";
            // With no matched categories, boldDesc is an empty string rather than null.
            message2.boldDesc = "";
        }
        message2.drawNickname = CurrentUser.getUserSign();
        // The JSON is the payload, with a fixed display text; the byte form comes from the
        // platform's default charset.
        TUIMessageBean messageBean = ChatMessageBuilder.buildCustomMessage(gson.toJson(message2), "[心有灵犀]", "[心有灵犀]".getBytes());

        Intent extraData = new Intent();
        // The flag is set before the chat opens, so a later call never attaches the message again,
        // even if this chat fails to start.
        if (!sayHiSent) {
            sayHiSent = true;
            extraData.putExtra("BLIND_BOX_MESSAGE", messageBean);
        }
        extraData.putExtra("AUTO_SEND_BLIND_BOX_ID", profile.mId);
        // The user id is turned into a string by concatenating it with an empty string.
        IMUtils.loginAndStartChat(activity, "" + profile.mId, extraData);
    }
}
