/*
 * Shows a spicy question message with an answer button that prefills the chat input with a saved
 * draft and quotes the question. The current questionId and ChatView live in fields read by both
 * the click handler and a single send listener, so both always act on the most recently bound
 * message. The listener is added to the chat view on each bind and removed in onRecycled.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import app.privacy.PreferenceUtil;
import ai.chat.suggest.SocialC2CChatFragment;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;

public class SpicyQuestionViewHolder extends MessageContentHolder<SocialSpicyQuestionMessageBean> {

    public static final String TAG = "SocialSpicyQuestionMessageViewHolder";
    /**
     * Updated on every bind; the send listener compares incoming answers against it.
     */
    public long questionId;
    public ChatView chatView;

    public SpicyQuestionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(final SocialSpicyQuestionMessageBean messageBean, final int position) {
        setMessageBubbleBackground(null);
        TextView questionTV = itemView.findViewById(R.id.questionTv);
        questionTV.setText(messageBean.getText());
        View answerTV = itemView.findViewById(R.id.answerTv);
        chatView = null;
        if (mAdapter instanceof MessageAdapter && ((MessageAdapter)mAdapter).fragment instanceof SocialC2CChatFragment) {
            chatView = ((SocialC2CChatFragment)((MessageAdapter)mAdapter).fragment).getChatView();
        }
        questionId = messageBean.getQuestionId();
        // The button is disabled once the per-user key is set. For example, question 5 and user
        // "42" read "spicy-5-42", and a missing key leaves the button enabled.
        answerTV.setEnabled(!PreferenceUtil.getUserBoolean("spicy-" + questionId + "-" + messageBean.getUserId(), false));
        if (chatView != null) {
            chatView.addOnMsgSendListener(sendListener);
        }
        answerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    // There is no fallback text, so without a saved draft the input is set to an
                    // empty string.
                    String content = PreferenceUtil.getUserString("spicy-" + questionId, "");
                    chatView.getInputLayout().getInputText().setText(content);
                    chatView.getInputLayout().getInputText().setSelection(content.length());
                    chatView.getInputLayout().getInputText().requestFocus();
                    // Quotes the bound question bean itself.
                    chatView.quoteMessage(messageBean);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void layoutViews(SocialSpicyQuestionMessageBean msg, int position) {
        super.layoutViews(msg, position);
    }

    /**
     * One listener object per holder, so every add and the remove in onRecycled refer to the same
     * instance.
     */
    public final ChatView.OnMsgSendListener sendListener = new ChatView.OnMsgSendListener() {
        @Override
        public void onSendMessageSuccess(TUIMessageBean message) {
            if (!(message instanceof SocialSpicyAnswerMessageBean)) {
                return;
            }
            SocialSpicyAnswerMessageBean answerMessageBean = ((SocialSpicyAnswerMessageBean)message);
            // The listener can fire after the holder has been rebound, so the view is looked up
            // again and each step returns early when something is missing.
            if (itemView == null) {
                return;
            }
            if (answerMessageBean.getMessage().questionId != questionId) {
                return;
            }
            View answerTV = itemView.findViewById(R.id.answerTv);
            if (answerTV == null) {
                return;
            }
            // Only the enabled state changes here; no alpha is applied.
            answerTV.setEnabled(false);
        }
    };

    @Override
    public void onRecycled() {
        super.onRecycled();
        if (chatView != null) {
            chatView.removemSendListeners(sendListener);
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.social_spicy_question;
    }
}
