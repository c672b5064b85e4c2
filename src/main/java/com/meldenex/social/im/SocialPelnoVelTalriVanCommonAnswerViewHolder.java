/*
 * Renders a PelnoVel common-answer card: content text, a question and its answer, the opener's
 * nickname, and two avatars, with the From side on the left and the Target side on the right.
 * layoutViews hides the item when the bean has no message. Otherwise it restores visibility before
 * binding, so a reused holder shows neither stale data nor a hidden state.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

public class SocialPelnoVelTalriVanCommonAnswerViewHolder extends MessageBaseHolder<SocialPelnoVelTalriVanCommonAnswerMessageBean> {
    public static final String TAG = "SocialPelnoVelTalriVanCommonAnswerViewHolder";

    public SocialPelnoVelTalriVanCommonAnswerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(SocialPelnoVelTalriVanCommonAnswerMessageBean data, int position) {
        super.layoutViews(data, position);

        Log.verbose(TAG, "show other exchange msg");
        final SocialPelnoVelTalriVanCommonAnswerMessage message = data.getMessage();
        if (message == null) {
            // Hiding keeps a recycled holder from showing the previous card when this bean has no
            // message.
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        TextView contentTv = itemView.findViewById(R.id.contentTv);
        contentTv.setText(message.content);

        TextView questionTv = itemView.findViewById(R.id.question_tv);
        questionTv.setText(message.question);

        TextView answerTv = itemView.findViewById(R.id.answer_tv);
        answerTv.setText(message.answer);

        TextView openerTv = itemView.findViewById(R.id.openerTv);
        openerTv.setText(message.drawNickname);

        ImageView imageViewLeft = itemView.findViewById(R.id.avatar_img_left);
        ImageView imageViewRight = itemView.findViewById(R.id.avatar_img_right);

        // One radius value, computed from 16 dp, rounds both avatars, so the two corners always
        // match.
        int radius = ViewUtil.dpToPx(16);
        // Glide.with(view) ties each load to that view's lifecycle, and into() on a reused view
        // replaces that view's earlier request, so old avatars are not written over new ones.
        Glide.with(imageViewLeft)
                .load(message.avatarFrom)
                .apply(new RequestOptions().transform(new RoundedCorners(radius)))
                .into(imageViewLeft);
        Glide.with(imageViewRight)
                .load(message.avatarTarget)
                .apply(new RequestOptions().transform(new RoundedCorners(radius)))
                .into(imageViewRight);


    }

    @Override
    public int getVariableLayout() {
        return R.layout.blind_box_message_talrivan_common_answer;
    }
}
