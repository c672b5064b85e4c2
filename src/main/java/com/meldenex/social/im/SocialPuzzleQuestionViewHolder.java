/*
 * Shows a puzzle question message and lets the user answer it through the chat input. On bind it
 * indents the question past the "wen" label, shows whose text it is, finds the ChatView when the
 * adapter belongs to a SocialC2CChatFragment, and registers a send listener. Tapping answer puts
 * the saved draft for that puzzle in the input and quotes the message. The listener disables the
 * answer button when an answer with the same puzzleId is sent, and onRecycled unregisters it.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.TextView;

import ai.chat.suggest.SocialC2CChatFragment;
import app.privacy.PreferenceUtil;
import com.meldenex.social.R;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.interfaces.ICommonMessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.MessageAdapter;

public class SocialPuzzleQuestionViewHolder extends MessageContentHolder<SocialPuzzleQuestionMessageBean> {
    public static final String TAG = "SocialPuzzleQuestionMessageViewHolder";
    public ChatView chatView;

    public SocialPuzzleQuestionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(SocialPuzzleQuestionMessageBean message, int position) {
        setMessageBubbleBackground(null);
        TextView wen = itemView.findViewById(R.id.wen);
        // measure(0, 0) measures with both sizes unspecified, giving the label's natural width
        // before layout. The question is then indented by that width plus 8dp.
        wen.measure(0, 0);
        TextView questionTv = itemView.findViewById(R.id.questionTv);
        questionTv.setText(message.getQuestion());
        StringUtil.setLeadingMargin(questionTv, wen.getMeasuredWidth() + ViewUtil.dpToPx(8));
        TextView answerTv = itemView.findViewById(R.id.answerTv);
        TextView fromTv = itemView.findViewById(R.id.fromTv);
        // With no payload, the source text is cleared, chatView is dropped, and the answer button
        // is disabled with its listener removed. This keeps a reused holder from keeping the
        // previous message's tap action.
        if (null == message.getMessage()) {
            fromTv.setText("");
            chatView = null;
            answerTv.setEnabled(false);
            answerTv.setOnClickListener(null);
            return;
        }
        // With a blank source, the label ends after the nickname. Otherwise " 的" and the source
        // are appended. The nickname is shown in bold, and nullToEmpty keeps a missing nickname
        // out of the text.
        if (StringUtil.isBlank(message.getMessage().source)) {
            fromTv.setText(StringUtil.highlightBold("文字来自 " + StringUtil.nullToEmpty(message.getMessage().nickname), message.getMessage().nickname));
        } else {
            fromTv.setText(StringUtil.highlightBold("文字来自 " + StringUtil.nullToEmpty(message.getMessage().nickname) + " 的" + message.getMessage().source, message.getMessage().nickname));
        }

        // Reset before the lookup, so a holder whose adapter is not a MessageAdapter from a
        // SocialC2CChatFragment ends up with no ChatView, not a stale one.
        chatView = null;
        ICommonMessageAdapter mAdapter = this.mAdapter;
        if (mAdapter instanceof MessageAdapter) {
            MessageAdapter ma = (MessageAdapter) mAdapter;
            if (ma.fragment instanceof SocialC2CChatFragment) {
                chatView = ((SocialC2CChatFragment)ma.fragment).getChatView();
            }
        }

        // Kept in a field so the send listener and the click handler read the puzzle that is
        // currently bound.
        puzzleId = message.getMessage().puzzleId;
        // The key combines the puzzle id and the message's user id: puzzle 42 and user 1001 give
        // "puzzle-42-1001". A stored true disables the answer button.
        boolean answered = PreferenceUtil.getUserBoolean("puzzle-" + message.getMessage().puzzleId + "-" + message.getUserId(), false);
        answerTv.setEnabled(!answered);
        if (null != chatView) {
            chatView.addOnMsgSendListener(msgSendListener);
        }
        answerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != chatView) {
                    // The draft is read under "puzzle-" plus the id, with an empty default. The
                    // cursor is placed at the end of the draft before the message is quoted.
                    String draft = PreferenceUtil.getUserString("puzzle-" + puzzleId, "");
                    chatView.getInputLayout().getInputText().setText(draft);
                    chatView.getInputLayout().getInputText().setSelection(draft.length());
                    chatView.getInputLayout().getInputText().requestFocus();
                    chatView.quoteMessage(message);
                }
            }
        });
    }

    public final ChatView.OnMsgSendListener msgSendListener = new ChatView.OnMsgSendListener() {
        @Override
        public void onSendMessageSuccess(TUIMessageBean msg) {
            if (msg instanceof SocialPuzzleAnswerMessageBean) {
                SocialPuzzleAnswerMessageBean messageBean = (SocialPuzzleAnswerMessageBean) msg;
                if (null == SocialPuzzleQuestionViewHolder.this.itemView) {
                    return;
                }
                // Compares against the field at send time. After the holder is rebound to another
                // puzzle, an answer to the old one leaves this button alone.
                if (messageBean.getMessage().puzzleId == puzzleId) {
                    View answerTv = SocialPuzzleQuestionViewHolder.this.itemView.findViewById(R.id.answerTv);
                    if (null != answerTv) {
                        answerTv.setEnabled(false);
                    }
                }

            }
        };
    };
    public long puzzleId;

    @Override
    public int getVariableLayout() {
        return R.layout.social_puzzle_question;
    }

    /**
     * Unregistering on recycle stops a recycled holder from reacting to answers sent for a puzzle
     * it no longer shows.
     */
    @Override
    public void onRecycled() {
        super.onRecycled();
        if (null != chatView) {
            chatView.removemSendListeners(msgSendListener);
        }
    }
}
