/*
 * Binds an interest-answer message into its custom layout. The question is shown after a fixed
 * label, the answer text is rendered with emoji faces, and the default message bubble is removed.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

public class InterestAnswerViewHolder extends MessageContentHolder<SocialInterestAnswerMessageBean> {

    public static final String TAG = "SocialInterestAnswerViewHolder";

    public InterestAnswerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(final SocialInterestAnswerMessageBean messageBean, final int position) {
        TextView questionTV = itemView.findViewById(R.id.questionTv);
        questionTV.setText("聊聊：" + messageBean.getQuestion());
        TextView answerContentTV = itemView.findViewById(R.id.answerContentTv);
        // Emoji in the answer are drawn at 20dp, converted to pixels for the device density.
        FaceManager.handlerEmojiText(answerContentTV, messageBean.getText(), false, ViewUtil.dpToPx(20));
        setMessageBubbleBackground(null);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.social_interest_answer;
    }
}
