/*
 * Shows a popcorn question with an answer button. A tap fills the chat input with the saved draft
 * for that question and quotes the question message. On each bind the holder finds the ChatView
 * through the adapter's SocialC2CChatFragment and reads a per-user preference, disabling the
 * button if this question was already answered. It also registers sendListener, so a successfully
 * sent answer with the same questionId disables the button at once. onRecycled removes that
 * listener again. The fields chatView and questionId are per-holder state shared by the bind, the
 * click handler and the listener.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;

import ai.chat.suggest.SocialC2CChatFragment;
import app.privacy.PreferenceUtil;

public class SocialPopcornQuestionMessageViewHolder extends MessageContentHolder<SocialPopcornQuestionMessageBean> {
    public static final String TAG = "SocialPopcornQuestionMessageViewHolder";

    public SocialPopcornQuestionMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(SocialPopcornQuestionMessageBean data, int position) {
        setMessageBubbleBackground(null);

        TextView questionTv = itemView.findViewById(R.id.questionTv);
        questionTv.setText(data.getText());
        View answerTv = itemView.findViewById(R.id.answerTv);
        // Cleared before the lookup, so a holder rebound where no SocialC2CChatFragment is found
        // does not keep an earlier ChatView.
        chatView = null;
        if (mAdapter instanceof MessageAdapter) {
            MessageAdapter messageAdapter = (MessageAdapter) mAdapter;
            if (messageAdapter.fragment instanceof SocialC2CChatFragment) {
                chatView = ((SocialC2CChatFragment)messageAdapter.fragment).getChatView();
            }
        }
        // A missing payload gives questionId 0, which then keys both preference lookups and the
        // answer match in sendListener.
        questionId = data.getMessage() != null ? data.getMessage().questionId : 0;
        // The key combines question and sender, e.g. questionId 42 and user "7" give
        // "popcorn-42-7"; a stored true disables the answer button, and a missing key leaves it
        // enabled.
        boolean reply = PreferenceUtil.getUserBoolean("popcorn-" + questionId + "-" + data.getUserId(), false);
        answerTv.setEnabled(!reply);
        if (chatView != null) {
            // Pairs with the removal in onRecycled, which unregisters this same listener instance.
            chatView.addOnMsgSendListener(sendListener);
        }
        answerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chatView is read at tap time, not bind time, so a tap after recycling sees
                // whatever the latest bind stored; with no ChatView the tap does nothing.
                if (chatViewOf(SocialPopcornQuestionMessageViewHolder.this) != null) {
                    // The draft is keyed by question only, e.g. "popcorn-42"; the empty default
                    // places the cursor at 0.
                    String content = PreferenceUtil.getUserString("popcorn-" + questionId,"");
                    ChatView chatView = chatViewOf(SocialPopcornQuestionMessageViewHolder.this);
                    chatView.getInputLayout().getInputText().setText(content);
                    chatView.getInputLayout().getInputText().setSelection(content.length());
                    chatView.getInputLayout().getInputText().requestFocus();
                    // quoteMessage receives the bean captured when this listener was set.
                    chatViewOf(SocialPopcornQuestionMessageViewHolder.this).quoteMessage(data);
                }
            }
        });
    }

    @Override
    public int getVariableLayout() {
        return R.layout.social_popcorn_question;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void layoutViews(SocialPopcornQuestionMessageBean data, int position) {
        super.layoutViews(data, position);
    }

    /**
     * Written on every bind and read by sendListener to match sent answers to this question.
     */
    public long questionId;
    public final ChatView.OnMsgSendListener sendListener = new ChatView.OnMsgSendListener() {
        @Override
        public void onSendMessageSuccess(TUIMessageBean message) {
            if (message instanceof SocialPopcornAnswerMessageBean) {
                SocialPopcornAnswerMessageBean popcornAnswerMessageBean = (SocialPopcornAnswerMessageBean)message;
                // Only answers whose questionId equals the one bound here disable this holder's
                // button, so other question items stay as they are.
                if (itemView != null && popcornAnswerMessageBean.getMessage().questionId == questionId) {
                    View answerTv = itemView.findViewById(R.id.answerTv);
                    if (answerTv != null) {
                        answerTv.setEnabled(false);
                    }
                }
            }
        }
    };

    @Override
    public void onRecycled() {
        super.onRecycled();

        if (chatView != null) {
            // Unregisters the same listener instance that was added during bind, so a recycled
            // holder stops reacting to sent messages.
            chatView.removemSendListeners(sendListener);
        }
    }


    public ChatView chatView;

    /**
     * Returns the holder's current chatView field; callers get null until a bind has found a
     * ChatView.
     */
    public static ChatView chatViewOf(SocialPopcornQuestionMessageViewHolder holder) {
        return holder.chatView;
    }
}
