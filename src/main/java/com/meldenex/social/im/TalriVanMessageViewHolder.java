/*
 * Binds a chat card for a SocialTalriVanMessageBean into its layout. layoutViews lets the base
 * holder lay out first. It then either falls back to showWithoutPayload when the bean has no
 * parsed message, or fills the text fields and wires the single button to one of two screens.
 * showWithoutPayload is shared with TalriVanMessageViewHolder2.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.ui.talrivan.TalriVanAnswerActivity;
import com.meldenex.social.ui.talrivan.compare.TalriVanCompareActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

/**
 * Holder for SocialTalriVanMessageBean cards: viewer line, score, common answer count, description
 * and one action button.
 */
public class TalriVanMessageViewHolder extends MessageBaseHolder<SocialTalriVanMessageBean> {
    public static final String TAG = "SocialTalriVanMessageViewHolder";

    public TalriVanMessageViewHolder(View v) {
        super(v);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.chat_ling_xi_message;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void layoutViews(SocialTalriVanMessageBean msg, int position) {
        super.layoutViews(msg, position);
        Log.r(TAG, "show other exchange msg");
        SocialTalriVanMessage message = msg.getMessage();
        // A bean whose payload failed to parse still gets a bound card, showing its extra text
        // with no action, so views left by a recycled holder don't leak into it.
        if (message == null) {
            showWithoutPayload(itemView, msg.getExtra());
            return;
        }

        // who look me
        TextView whoLookedTv = itemView.findViewById(R.id.who_looked_tv);
        whoLookedTv.setText(message.senderName + " 查看了心有灵犀");

        // A null talriVanScore means no score. It decides both the score text and the button's
        // action.
        boolean unavailable = message.talriVanScore == null;

        // ling xi score
        TextView talriVanScoreTv = itemView.findViewById(R.id.ling_xi_score_tv);
        // For example, talriVanScore 85 shows "85%".
        talriVanScoreTv.setText(
                unavailable ? "未知" : message.talriVanScore + "%");

        // answer cnt
        TextView answerCntTv = itemView.findViewById(R.id.answer_cnt_tv);
        answerCntTv.setText(String.valueOf(message.commonAnswerCnt));

        // desc
        TextView descTv = itemView.findViewById(R.id.desc_tv);
        descTv.setText(StringUtil.highlightBold(message.desc, message.boldDesc));

        TextView compare = itemView.findViewById(R.id.compare_ling_xi);

        // The answer screen is offered only when there is no score and the message came from the
        // other user. Own messages always get the view button. For example, a null score on an own
        // message shows 查看 and opens the comparison.
        if (unavailable && !msg.isSelf()) { // 未答题，去答题
            compare.setText("答题");
            final Intent intent = new Intent(itemView.getContext(), TalriVanAnswerActivity.class);
            // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(itemView.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The intent is built on each bind and captured by the listener, so a click opens the
            // screen for the message bound at that time.
            ClickUtils.setDebouncedClickListener(compare, v -> startAnswerIntent(intent, v));

        } else { // 已答题 或 自己，查看对比
            compare.setText("查看");
            final Intent intent = new Intent(itemView.getContext(), TalriVanCompareActivity.class);
            // msg.getUserId() must be numeric, or Long.parseLong throws NumberFormatException
            // during binding.
            intent.putExtra("USER_ID", Long.parseLong(msg.getUserId()));
            if (!(itemView.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            ClickUtils.setDebouncedClickListener(compare, v -> startCompareIntent(intent, v));
        }
    }

    /**
     * Both launchers start the prepared intent from the item view's context.
     */
    private void startAnswerIntent(Intent intent, View v) {
        itemView.getContext().startActivity(intent);
    }

    private void startCompareIntent(Intent intent, View v) {
        itemView.getContext().startActivity(intent);
    }

    /**
     * No parsed payload: shows the bean's display text and clears what a recycled holder left.
     * Both TalriVan layouts hold these ids.
     */
    static void showWithoutPayload(View itemView, String text) {
        ((TextView) itemView.findViewById(R.id.who_looked_tv)).setText(text);
        ((TextView) itemView.findViewById(R.id.ling_xi_score_tv)).setText("");
        ((TextView) itemView.findViewById(R.id.answer_cnt_tv)).setText("");
        ((TextView) itemView.findViewById(R.id.desc_tv)).setText("");
        TextView emptyCompare = itemView.findViewById(R.id.compare_ling_xi);
        emptyCompare.setText("");
        // Removing the listener keeps a recycled card from opening the previous message's screen.
        emptyCompare.setOnClickListener(null);
    }
}
