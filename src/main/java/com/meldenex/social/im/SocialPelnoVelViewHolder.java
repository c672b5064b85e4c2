/*
 * Binds a blind-box message card with an avatar, nickname, optional text, the opener's nickname
 * and a horizontal strip of images. The strip uses the nested adapter and holder classes, which
 * load one image per URL with Glide over a gray placeholder. When the card is inside an Activity
 * that has a SwipeLayout with id swipe, the strip is added to that layout's excluded views.
 */
package com.meldenex.social.im;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import com.meldenex.social.R;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

public class SocialPelnoVelViewHolder extends MessageBaseHolder<SocialPelnoVelMessageBean> {

    public static final String TAG = "SocialPelnoVelMessageViewHolder";

    public SocialPelnoVelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.blind_box_message;
    }

    @Override
    public void layoutViews(SocialPelnoVelMessageBean messageInfo, int position) {
        super.layoutViews(messageInfo, position);
        Log.verbose(TAG, "show other exchange msg");
        SocialPelnoVelMessage message = messageInfo.getSocialPelnoVelMessage();
        // With no payload the row is hidden, and it is made visible again on the next bind that
        // has data.
        if (null == message) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        ImageView imageView = itemView.findViewById(R.id.avatar_img);
        Glide.with(itemView.getContext()).load(message.avatar).placeholder(R.drawable.gray_radius_12_bg).into(imageView);
        TextView nameTv = itemView.findViewById(R.id.nameTv);
        nameTv.setText(message.nickname);
        TextView contentTv = itemView.findViewById(R.id.contentTv);
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);

        // Null or empty content hides the text view, so no blank line is left in the card.
        if (!TextUtils.isEmpty(message.content)) {
            contentTv.setText(message.content);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        TextView openerTv = itemView.findViewById(R.id.openerTv);
        openerTv.setText(message.drawNickname);
        // The layout manager and adapter are created anew on every bind that has images. A card
        // without images hides the strip, so a reused holder does not show the previous card's
        // images.
        if (CollectionUtils.isNotEmpty(message.images)) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            BaseListAdapter<String, PelnoVelImageViewHolder> adapter = new PelnoVelImageAdapter();
            adapter.setData(message.images);
            recyclerView.setAdapter(adapter);
            // The swipe layout is looked up only when the view's context is an Activity. If that
            // Activity has no swipe view, nothing is registered.
            if (itemView.getContext() instanceof Activity) {
                SwipeLayout swipeLayout = ((Activity) itemView.getContext()).findViewById(R.id.swipe);
                if (null != swipeLayout) {
                    swipeLayout.addExcludedView(recyclerView);
                }
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies only the item inflation. The list data comes from setData, and each item is bound
     * by PelnoVelImageViewHolder.bind.
     */
    public static class PelnoVelImageAdapter extends BaseListAdapter<String, PelnoVelImageViewHolder> {

        @NonNull
        @Override
        public PelnoVelImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blind_box_message_image_item, parent, false);
            return new PelnoVelImageViewHolder(view);
        }
    }


    public static class PelnoVelImageViewHolder extends BaseViewHolder<String> {
        public ImageView imageView;

        public PelnoVelImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }

        /**
         * Each item's string is the image URL. The gray placeholder shows until the load
         * completes.
         */
        @Override
        public void bind(int position, String data) {
            Glide.with(itemView.getContext()).load(data).placeholder(R.drawable.gray_radius_12_bg).into(imageView);
        }
    }
}
