/*
 * Renders a moment message card with an avatar, a nickname, optional content text, a horizontal
 * strip of images and the opener's nickname. layoutViews hides the whole item when the bean has no
 * moment payload; otherwise it makes the item visible again before it fills the views, because
 * holders are reused. Images are bound through the nested SocialMomentImageAdapter, whose
 * SocialMomentImageViewHolder loads each URL with Glide. When the hosting context is an Activity
 * with an R.id.swipe SwipeLayout, the strip is passed to its addExcludedView.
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

import com.meldenex.social.R;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

/**
 * 动态图片消息界面展示类
 */
public class SocialMomentMessageViewHolder extends MessageBaseHolder<SocialMomentMessageBean> {
    public static final String TAG = "SocialMomentMessageViewHolder";

    public SocialMomentMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(SocialMomentMessageBean data, int position) {
        super.layoutViews(data, position);

        Log.verbose(TAG, "show other exchange msg");
        final SocialMomentMessage message = data.getSocialMomentMessage();
        if (message == null) {
            // Hiding on a null payload keeps a reused holder from showing the previous message's
            // content.
            itemView.setVisibility(View.GONE);
            return;
        }

        ImageView avatarImg = itemView.findViewById(R.id.avatar_img);
        TextView nameTv = itemView.findViewById(R.id.nameTv);
        TextView contentTv = itemView.findViewById(R.id.contentTv);
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        TextView openerTv = itemView.findViewById(R.id.openerTv);

        // Restores visibility, which an earlier bind with a null payload may have set to GONE.
        itemView.setVisibility(View.VISIBLE);
        Glide.with(itemView.getContext())
                .load(message.avatar)
                .placeholder(R.drawable.gray_radius_12_bg)
                .into(avatarImg);
        nameTv.setText(message.nickname);
        // Null or empty content collapses the text view, so no blank gap is left.
        if (!TextUtils.isEmpty(message.content)) {
            contentTv.setText(message.content);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        openerTv.setText(message.drawNickname);

        // If the image list is null or empty, the strip is hidden and no adapter is created.
        if (CollectionUtils.isNotEmpty(message.images)) {
            recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and a new adapter are built on every bind, and the bean's list
            // reference is passed to setData.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            SocialMomentImageAdapter imageAdapter = new SocialMomentImageAdapter();
            imageAdapter.setData(message.images);
            recyclerView.setAdapter(imageAdapter);
            // Only an Activity context can be searched for R.id.swipe; any other context type
            // skips the exclusion step, and so does an activity without that view.
            if (itemView.getContext() instanceof Activity) {
                Activity activity = (Activity) itemView.getContext();
                SwipeLayout swipeLayout = activity.findViewById(R.id.swipe);
                if (swipeLayout != null) {
                    swipeLayout.addExcludedView(recyclerView);
                }
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.moment_message;
    }

    /**
     * Adapter for the image strip; it takes its list handling from BaseListAdapter and itself only
     * inflates blind_box_message_image_item for each cell.
     */
    public static class SocialMomentImageAdapter extends BaseListAdapter<String, SocialMomentImageViewHolder> {
        @NonNull
        @Override
        public SocialMomentImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.blind_box_message_image_item, parent, false);
            return new SocialMomentImageViewHolder(itemView);
        }
    }

    /**
     * Holds one image cell; imageView is found once in the constructor and reused on every bind.
     */
    public static class SocialMomentImageViewHolder extends BaseViewHolder<String> {
        public ImageView imageView;

        public SocialMomentImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image);
        }

        @Override
        public void bind(int position, String item) {
            // Each item is an image URL string; the gray rounded placeholder shows until Glide
            // finishes loading it.
            Glide.with(itemView.getContext())
                    .load(item)
                    .placeholder(R.drawable.gray_radius_12_bg)
                    .into(imageView);
        }
    }
}
