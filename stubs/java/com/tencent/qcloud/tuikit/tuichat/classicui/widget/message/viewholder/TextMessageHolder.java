// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.tuichat.R;

/** A message shown as its text (text messages, and messages without a holder of their own). */
public class TextMessageHolder extends MessageContentHolder<TUIMessageBean> {
    public TextMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.chat_text_message;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        TextView textView = itemView.findViewById(R.id.msg_body_tv);
        String text = msg == null ? null : msg.onGetDisplayString();
        FaceManager.handlerEmojiText(textView, text, false, (int) textView.getTextSize());
    }
}
