/*
 * Binds a blind-box "people" card message: content, description, nickname, avatar, age with a
 * gender badge, school, the opener's nickname, and a score shown only from 80 upward. When the
 * message has no payload, the whole row is hidden.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

public class SocialPelnoVelTalriVanPeopleViewHolder extends MessageBaseHolder<SocialPelnoVelTalriVanPeopleMessageBean> {
    public static final String TAG = "SocialPelnoVelTalriVanPeopleViewHolder";

    public SocialPelnoVelTalriVanPeopleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(SocialPelnoVelTalriVanPeopleMessageBean messageInfo, int position) {
        super.layoutViews(messageInfo, position);
        Log.verbose(TAG, "show other exchange msg");
        SocialPelnoVelTalriVanPeopleMessage message = messageInfo.getMessage();

        // With no payload the row is hidden. Visibility is set back to VISIBLE below, so a reused
        // holder that hid its row shows again for a message with data.
        if (null == message) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        TextView titleTv = itemView.findViewById(R.id.contentTv);
        titleTv.setText(message.content);
        TextView bottomTv = itemView.findViewById(R.id.bottomTv);
        bottomTv.setText(message.desc);
        TextView nameTv = itemView.findViewById(R.id.name_tv);
        nameTv.setText(message.nickname);
        ImageView imageView = itemView.findViewById(R.id.avatar3);
        // The avatar is cropped with 24dp rounded corners.
        Glide.with(imageView).load(message.avatar).apply(new RequestOptions().transform(new RoundedCorners(ViewUtil.dpToPx(24)))).into(imageView);
        ImageTextGroup nameAgeGroup = itemView.findViewById(R.id.name_age_group);
        // Only gender 1 gets the male icon and background. Any other value, including 0, falls to
        // the female ones. Prefixing "" turns the numeric age into text.
        nameAgeGroup.setText("" + message.age).setImage(message.mGender == 1 ? R.drawable.moment_male : R.drawable.moment_female);
        nameAgeGroup.setBackgroundResource(message.mGender == 1 ? R.drawable.bg_male : R.drawable.bg_female);
        TextView schoolTv = itemView.findViewById(R.id.school_tv);
        schoolTv.setText(message.school);
        // The view with id talrivanScoreTv3 receives the percentage text, while the view with id
        // lingxiduTv3 is only shown or hidden together with it.
        TextView lingxiduTv = itemView.findViewById(R.id.talrivanScoreTv3);
        TextView markTv = itemView.findViewById(R.id.lingxiduTv3);
        // A score of 79 hides both views, and a score of 80 shows "80%".
        if (message.talrivanScore < 80) {
            ViewUtil.setVisibilityAll(View.GONE, lingxiduTv, markTv);
        } else {
            ViewUtil.setVisibilityAll(View.VISIBLE, lingxiduTv, markTv);
            lingxiduTv.setText(message.talrivanScore + "%");
        }
        TextView openerTv = itemView.findViewById(R.id.openerTv);
        openerTv.setText(message.drawNickname);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.blind_box_message_talrivan_people;
    }
}
