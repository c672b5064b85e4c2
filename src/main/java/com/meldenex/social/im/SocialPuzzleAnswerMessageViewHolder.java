/*
 * Shows a puzzle answer's text in a single TextView and removes the default message bubble
 * background.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;

public class SocialPuzzleAnswerMessageViewHolder extends MessageContentHolder<SocialPuzzleAnswerMessageBean> {
    public static final String TAG = "SocialPuzzleAnswerMessageViewHolder";
    public SocialPuzzleAnswerMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(SocialPuzzleAnswerMessageBean data, int position) {
        TextView answerContentTv = itemView.findViewById(R.id.answerContentTv);
        // A null text shows as empty, because TextView.setText treats null as an empty string.
        answerContentTv.setText(data.getText());

        // A null drawable clears the bubble background for this item only.
        setMessageBubbleBackground(null);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.social_puzzle_answer;
    }
}
