/*
 * Shows a popcorn answer as its question text above the answer text, with emoji in the answer
 * drawn by FaceManager at a size of 20 dp converted to pixels, and clears the default message
 * bubble background.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;

public class SocialPopcornAnswerMessageViewHolder extends MessageContentHolder<SocialPopcornAnswerMessageBean> {
    public static final String TAG = "SocialPopcornAnswerMessageViewHolder";
    public SocialPopcornAnswerMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(SocialPopcornAnswerMessageBean data, int position) {
        TextView questionTv = itemView.findViewById(R.id.questionTv);
        // Both texts are read from the answer bean; a null value shows as empty text, because
        // TextView.setText treats null as an empty string.
        questionTv.setText(data.getQuestion());

        TextView answerContentTv = itemView.findViewById(R.id.answerContentTv);
        FaceManager.handlerEmojiText(answerContentTv, data.getText(), false, ViewUtil.dpToPx(20));

        // A null drawable removes the bubble background for this item only, so the card's own
        // layout sets how it looks.
        setMessageBubbleBackground(null);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.social_popcorn_answer;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void layoutViews(SocialPopcornAnswerMessageBean data, int position) {
        super.layoutViews(data, position);
    }
}
