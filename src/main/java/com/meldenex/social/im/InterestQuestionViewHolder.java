/*
 * Renders a list of interest questions sent in a chat and lets the user answer one by quoting it
 * into the chat input. Each bind first detaches the send listeners left from the previous bind,
 * then finds the ChatView of the hosting chat fragment. It then builds one row per question and,
 * for each enabled row, registers a listener that greys the row out once an answer to that
 * question is sent. answerQuestion fills the input and sets up the quote, and onRecycled removes
 * the listeners so a recycled holder stops reacting to sends.
 */
package com.meldenex.social.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.ui.question.QuestionActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import app.analytics.EventTracker;
import ai.chat.suggest.SocialC2CChatFragment;
import app.privacy.PreferenceUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class InterestQuestionViewHolder extends MessageContentHolder<SocialInterestQuestionMessageBean> {

    public static final String TAG = "SocialInterestQuestionViewHolder";

    /**
     * The ChatView the current listeners are registered on. It is null when the adapter is not
     * hosted by a SocialC2CChatFragment, and then rows can neither be answered nor receive send
     * listeners.
     */
    public ChatView chatView;
    /**
     * Listeners added during the last bind, kept so they can be removed from chatView on rebind or
     * recycle.
     */
    public final List<ChatView.OnMsgSendListener> sendListeners = new ArrayList<>();

    public InterestQuestionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(final SocialInterestQuestionMessageBean messageBean, final int position) {
        setMessageBubbleBackground(null);

        // Must run before chatView is reassigned below, because the old listeners are registered
        // on the old view.
        if (chatView != null) {
            for (ChatView.OnMsgSendListener listener : sendListeners) {
                chatView.removemSendListeners(listener);
            }
        }
        sendListeners.clear();
        chatView = null;
        if (mAdapter instanceof MessageAdapter && ((MessageAdapter)mAdapter).fragment instanceof SocialC2CChatFragment) {
            chatView = ((SocialC2CChatFragment)((MessageAdapter)mAdapter).fragment).getChatView();
        }
        View setTV = itemView.findViewById(R.id.question_set_tv);
        LinearLayout questionGroup = itemView.findViewById(R.id.question_group);
        // Rows are rebuilt from scratch on every bind, since the holder is reused for other
        // messages.
        ViewUtil.removeAllChildren(questionGroup);
        List<SocialInterestQuestionMessage.SocialInterestQuestionMessageData> questions = messageBean.getQuestions();
        if(CollectionUtils.isNotEmpty(questions)) {
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            for (SocialInterestQuestionMessage.SocialInterestQuestionMessageData data : questions) {
                // Null entries and entries with empty question text produce no row.
                if (data == null || TextUtils.isEmpty(data.question)) {
                    continue;
                }
                View view = inflater.inflate(R.layout.social_interest_question_item, questionGroup, false);
                TextView questionTV = view.findViewById(R.id.questionTv);
                questionTV.setText(data.question);
                // A row is disabled once the per-user preference for this question and the
                // message's user is set. For example, questionId 7 and user "42" read key
                // "interest-7-42", and a missing key counts as not answered.
                boolean enabled = !PreferenceUtil.getUserBoolean("interest-" + data.questionId + "-" + messageBean.getUserId(), false);
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : 0.4f);
                // Disabled rows get neither a click listener nor a send listener.
                if (enabled) {
                    ClickUtils.setDebouncedClickListener(view, (v) -> {
                        answerQuestion(data, messageBean, v);
                    });
                    if (chatView != null) {
                        ChatView.OnMsgSendListener listener = new ChatView.OnMsgSendListener() {
                            @Override
                            public void onSendMessageSuccess(TUIMessageBean message) {
                                // Fires for every successfully sent message. It therefore filters
                                // to answer messages whose questionId matches this row, then
                                // disables the row in place without waiting for a rebind.
                                if (!(message instanceof SocialInterestAnswerMessageBean)) {
                                    return;
                                }
                                SocialInterestAnswerMessageBean answerMessageBean = ((SocialInterestAnswerMessageBean)message);
                                if (answerMessageBean.getMessage().questionId != data.questionId) {
                                    return;
                                }
                                view.setEnabled(false);
                                view.setAlpha(0.4f);
                            }
                        };
                        chatView.addOnMsgSendListener(listener);
                        sendListeners.add(listener);
                    }
                }
                questionGroup.addView(view);
            }
        }

        setTV.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                Log.verbose(TAG,"点击了兴趣问题设置按钮");
                // The user id must parse as a long here, because the event carries it as a number.
                EventTracker.trackEventWithParam("message_detail_page", "set_interest_question_click", "candidate_user_id", Long.parseLong(messageBean.getUserId()));
                Intent intent = new Intent(itemView.getContext(), QuestionActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(itemView.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                itemView.getContext().startActivity(intent);
            }
        });

    }

    public final void answerQuestion(
            SocialInterestQuestionMessage.SocialInterestQuestionMessageData data,
            SocialInterestQuestionMessageBean messageBean, View v) {
        // Without a chat view the tap does nothing.
        if (chatView != null) {
            // Prefers the draft saved under "interest-<questionId>". If that is empty, it falls
            // back to the question's default answer, or to an empty string when that is null.
            String content = PreferenceUtil.getUserString("interest-" + data.questionId, "");
            if (TextUtils.isEmpty(content)) {
                content = StringUtil.nullToEmpty(data.answer);
            }
            chatView.getInputLayout().getInputText().setText(content);
            // Places the cursor after the prefilled text.
            chatView.getInputLayout().getInputText().setSelection(content.length());
            chatView.getInputLayout().getInputText().requestFocus();
            TUIMessageBean msg = new SocialInterestQuestionQuoteMessageBean(data);
            // The quote wraps the question data but copies the common attributes of the original
            // IM message, so it points at that message.
            msg.setCommonAttribute(messageBean.getV2TIMMessage());
            chatView.quoteMessage(msg);
        }
    }


    @Override
    public int getVariableLayout() {
        return R.layout.social_interest_question;
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // The chatView field itself stays set; the next bind resets it.
        if (chatView != null) {
            for (ChatView.OnMsgSendListener listener : sendListeners) {
                chatView.removemSendListeners(listener);
            }
        }
        sendListeners.clear();
    }
}
