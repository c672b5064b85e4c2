/*
 * Renders an exchange-album chat message as a blurred image in a transparent bubble with rounded
 * corners. The bubble's tap action depends on the sender. For a message from the other user, it
 * shows the exchange button, and a tap opens the provider's message menu. For the user's own
 * message, it hides the button, and a tap opens the current user's album.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import jp.wasabeef.glide.transformations.BlurTransformation;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;

public class ExchangeAlbumViewHolder extends MessageContentHolder<SocialExchangeAlbumMessageBean> {
    public static final String TAG = "exchangeAlbumMsg";


    public ExchangeAlbumViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.exchange_album_msg_layout;
    }

    @Override
    public void layoutVariableViews(@NonNull SocialExchangeAlbumMessageBean messageBean, int position) {
        ImageView imageView = itemView.findViewById(R.id.avatar_img);
        // The image is loaded blurred, with radius 16 and sampling 3, and the rounded corners from
        // im_msg_corner are applied to the view afterwards.
        Glide.with(itemView.getContext()).load(messageBean.getUrl()).apply(new RequestOptions().transform(new BlurTransformation(16, 3))).into(imageView);
        ViewUtil.setRoundCornerRes(SocialApp.getInstance(), imageView, R.dimen.im_msg_corner);
        setMessageBubbleBackground(com.tencent.qcloud.tuikit.timcommon.R.drawable.chat_bubble_other_transparent_bg);
        // Both branches set the button's visibility and the click listener because holders are
        // reused. Leaving either unset would carry the previous message's button state or tap
        // action into this row.
        if (!messageBean.isSelf()) {
            Log.verbose(TAG, "show other exchange msg");
            itemView.findViewById(R.id.social_exchange_album_btn).setVisibility(View.VISIBLE);
            // The debounced listener stops a quick double tap from opening the menu twice.
            msgContentFrame.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Log.verbose(TAG, "show confirm exchange dialog");
                    SocialChatConfig.getProvider().showMessageMenu(itemView.getContext(), messageBean, v);
                }
            });
        } else {
            Log.verbose(TAG, "show self exchange msg");
            itemView.findViewById(R.id.social_exchange_album_btn).setVisibility(View.GONE);
            msgContentFrame.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    Log.verbose(TAG, "go to self album");
                    AlbumActivity.start(itemView.getContext(), CurrentUser.getUserId());
                }
            });
        }
    }
}
