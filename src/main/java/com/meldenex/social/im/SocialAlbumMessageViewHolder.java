/*
 * Shows an album message as a rounded image with a caption inside a transparent bubble, and opens
 * the album screen when the content frame is tapped. layoutVariableViews loads the bean's URL and
 * text, then sets a debounced click listener. That listener chooses whose album to open: the
 * sender's user ID, parsed to a long, for other people's messages, or the current user's ID for
 * the user's own messages.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.album.AlbumActivity;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;

/**
 * 相册图片消息界面展示类
 */
public class SocialAlbumMessageViewHolder extends MessageContentHolder<SocialAlbumMessageBean> {
    public static final String TAG = "albumMsg";

    public SocialAlbumMessageViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void layoutVariableViews(final @Nullable SocialAlbumMessageBean message, int position) {
        ImageView imageView = itemView.findViewById(R.id.avatar_img);
        // A null bean skips the image load and caption, so a reused holder keeps whatever image
        // and text it showed before; corner rounding and the bubble background still run below.
        if (message != null) {
            Glide.with(itemView.getContext())
                    .load(message.getUrl())
                    .placeholder(R.drawable.gray_radius_12_bg)
                    .into(imageView);
            TextView msgTv = itemView.findViewById(R.id.avatar_msg_tv);
            msgTv.setText(message.getText());
        }
        ViewUtil.setRoundCornerRes(SocialApp.getContext(), imageView, R.dimen.im_msg_corner);
        setMessageBubbleBackground(com.tencent.qcloud.tuikit.timcommon.R.drawable.chat_bubble_other_transparent_bg);

        // The listener is replaced on every bind and captures this bind's message, so a tap always
        // acts on the message that was bound most recently.
        msgContentFrame.setOnClickListener(new DebouncedClickListener() {
            //使用单击事件进行处理
            @Override
            public void onDebouncedClick(View view) {
                Log.verbose(TAG,"go to album");
                // A null bean still gets a listener, but a tap then only logs an error.
                if (message == null) {
                    Log.error(TAG,"msg is null.");
                } else {
                    //相册界面展示函数
                    if (!message.isSelf()) {
                        // getUserId returns a String here and is parsed with Long.parseLong; a
                        // non-numeric or null ID throws inside the click handler, e.g. "123" opens
                        // album 123.
                        AlbumActivity.start(itemView.getContext(), Long.parseLong(message.getUserId()));
                    } else {
                        AlbumActivity.start(itemView.getContext(), CurrentUser.getUserId());
                    }

                }
            }
        });
    }

    @Override
    public int getVariableLayout() {
        return R.layout.album_message_layout;
    }
}
