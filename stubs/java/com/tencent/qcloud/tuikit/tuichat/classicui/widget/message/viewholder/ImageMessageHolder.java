// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;

public class ImageMessageHolder extends MessageContentHolder<ImageMessageBean> {
    public ImageMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.chat_image_message;
    }

    @Override
    public void layoutVariableViews(ImageMessageBean msg, int position) {
        setMessageBubbleBackground(null);
        ImageView imageView = itemView.findViewById(R.id.msg_body_iv);
        Glide.with(imageView).load(msg == null ? null : msg.getDataUrl()).into(imageView);
    }
}
