/*
 * Binds a recommend message to the im_recommend layout; layoutViews only calls the base holder, so
 * this holder draws no field of RecommendMessageBean itself and adds no click handling.
 */
package com.meldenex.social.im;

import android.annotation.SuppressLint;
import android.view.View;

import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;
import com.tencent.qcloud.tuikit.tuichat.R;

public class RecommendMessageViewHolder extends MessageBaseHolder<RecommendMessageBean> {
    public static final String TAG = "RecommendMessageViewHolder";

    public RecommendMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void layoutViews(RecommendMessageBean data, int position) {
        super.layoutViews(data, position);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.im_recommend;
    }
}
