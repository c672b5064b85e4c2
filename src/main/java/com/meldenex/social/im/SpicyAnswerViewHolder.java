/*
 * Binds a spicy-answer message: the question text goes in one view and the answer in another, with
 * emoji faces rendered at 20dp. The default message bubble is removed.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

public class SpicyAnswerViewHolder extends MessageContentHolder<SocialSpicyAnswerMessageBean> {

    public static final String TAG = "SocialSpicyAnswerMessageViewHolder";

    public SpicyAnswerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(final SocialSpicyAnswerMessageBean messageBean, final int position) {
        setMessageBubbleBackground(null);
        TextView questionTV = itemView.findViewById(R.id.questionTv);
        // Unlike the interest answer holder, the question is shown as is, with no label in front.
        questionTV.setText(messageBean.getQuestion());
        TextView answerContentTV = itemView.findViewById(R.id.answerContentTv);
        FaceManager.handlerEmojiText(answerContentTV, messageBean.getText(), false, ViewUtil.dpToPx(20));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void layoutViews(SocialSpicyAnswerMessageBean msg, int position) {
        // Only delegates to the base layout and adds nothing.
        super.layoutViews(msg, position);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.social_spicy_answer;
    }
}
