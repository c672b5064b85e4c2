/*
 * Renders a PelnoVel compare card: content text, the opener's nickname, and two people side by
 * side, each with a nickname, an ageEdu line and a rounded avatar, plus a percentage score.
 * layoutViews hides the item when the bean has no message. Otherwise it restores visibility and
 * then fills slot 1 from the From fields and slot 2 from the Target fields.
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

import pelnovel.PelnoVelTalriVanFragment;

public class SocialPelnoVelTalriVanCompareViewHolder extends MessageBaseHolder<SocialPelnoVelTalriVanCompareMessageBean> {
    /**
     * This TAG repeats the string used by SocialPelnoVelTalriVanCommonAnswerViewHolder, so log
     * lines from both holders appear under one tag.
     */
    public static final String TAG = "SocialPelnoVelTalriVanCommonAnswerViewHolder";

    public SocialPelnoVelTalriVanCompareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(SocialPelnoVelTalriVanCompareMessageBean data, int position) {
        super.layoutViews(data, position);

        Log.verbose(TAG, "show other exchange msg");
        final SocialPelnoVelTalriVanCompareMessage message = data.getMessage();
        if (message == null) {
            // Hiding keeps a recycled holder from showing the previous comparison when this bean
            // has no message.
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        TextView contentTv = itemView.findViewById(R.id.contentTv);
        contentTv.setText(message.content);

        TextView openerTv = itemView.findViewById(R.id.openerTv);
        openerTv.setText(message.drawNickname);

        ImageView imageView1 = itemView.findViewById(R.id.avatar1);
        ImageView imageView2 = itemView.findViewById(R.id.avatar2);
        ViewUtil.dpToPx(16);

        // Slot 1 shows the From person and slot 2 the Target person; swapping the field names
        // would mirror the card.
        TextView name1Tv = itemView.findViewById(R.id.name1);
        name1Tv.setText(message.nicknameFrom);
        TextView edu1Tv = itemView.findViewById(R.id.edu1);
        edu1Tv.setText(message.ageEduFrom);

        // Corner radius comes from PelnoVelTalriVanFragment.ROUNDED_RADIUS so these avatars are
        // rounded like that fragment's.
        Glide.with(imageView1)
                .load(message.avatarFrom)
                .apply(new RequestOptions().transform(new RoundedCorners(PelnoVelTalriVanFragment.ROUNDED_RADIUS)))
                .into(imageView1);

        TextView talrivanScoreTv = itemView.findViewById(R.id.talrivanScoreTv);
        // The score is joined with a percent sign by string concatenation, e.g. a score of 87
        // shows as "87%".
        talrivanScoreTv.setText(message.talrivanScore + "%");

        TextView name2Tv = itemView.findViewById(R.id.name2);
        name2Tv.setText(message.nicknameTarget);
        TextView edu2Tv = itemView.findViewById(R.id.edu2);
        edu2Tv.setText(message.ageEduTarget);

        // The second avatar uses the same radius constant as the first, so both sides look alike.
        Glide.with(imageView2)
                .load(message.avatarTarget)
                .apply(new RequestOptions().transform(new RoundedCorners(PelnoVelTalriVanFragment.ROUNDED_RADIUS)))
                .into(imageView2);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.blind_box_message_talrivan_compare;
    }
}
