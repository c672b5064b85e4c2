// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.timcommon.R;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener;

/**
 * Holder of a message shown as a bubble next to the sender's avatar (R.layout.message_content_item):
 * the layout getVariableLayout names goes into the bubble, msgContentFrame. layoutViews sets the
 * side (own messages on the right), avatar, name, send state and the default bubble, then calls
 * layoutVariableViews for the content.
 */
public abstract class MessageContentHolder<T extends TUIMessageBean> extends MessageBaseHolder<T> {
    public View msgContentFrame;
    protected ImageView leftUserIcon;
    protected ImageView rightUserIcon;
    protected TextView usernameText;
    protected View sendFailView;
    protected LinearLayout contentRow;

    public MessageContentHolder(@NonNull View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewById(R.id.msg_content_frame);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        sendFailView = itemView.findViewById(R.id.message_sending_fail);
        contentRow = itemView.findViewById(R.id.msg_content_ll);
    }

    @Override
    ViewGroup getVariableContainer() {
        View frame = itemView.findViewById(R.id.msg_content_frame);
        return frame instanceof ViewGroup ? (ViewGroup) frame : null;
    }

    public abstract void layoutVariableViews(T msg, int position);

    @Override
    public void layoutViews(T msg, int position) {
        currentMessageBean = msg;
        boolean self = msg != null && msg.isSelf();
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        ImageView avatar = self ? rightUserIcon : leftUserIcon;
        if (msg != null) {
            int defaultAvatar = TUIConfig.getDefaultAvatarImage();
            if (defaultAvatar != 0) {
                Glide.with(avatar).load(msg.getFaceUrl()).placeholder(defaultAvatar).into(avatar);
            } else {
                Glide.with(avatar).load(msg.getFaceUrl()).into(avatar);
            }
            usernameText.setText(self ? null : msg.getUserDisplayName());
        }
        usernameText.setVisibility(self ? View.GONE : View.VISIBLE);
        contentRow.setGravity(self ? android.view.Gravity.END : android.view.Gravity.START);
        sendFailView.setVisibility(msg != null && msg.getStatus() == TUIMessageBean.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        setMessageBubbleBackground(self ? R.drawable.chat_bubble_self_bg : R.drawable.chat_bubble_other_bg);
        bindClicks(msgContentFrame, msg);
        View.OnClickListener iconClick = v -> {
            OnItemClickListener l = listener();
            if (l != null) {
                l.onUserIconClick(v, msg);
            }
        };
        View.OnLongClickListener iconLongClick = v -> {
            OnItemClickListener l = listener();
            if (l != null) {
                l.onUserIconLongClick(v, msg);
            }
            return true;
        };
        avatar.setOnClickListener(iconClick);
        avatar.setOnLongClickListener(iconLongClick);
        layoutVariableViews(msg, position);
        // Content wider than sMaxWidth is held to it (text then wraps).
        ViewGroup.LayoutParams lp = msgContentFrame.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (sMaxWidth > 0) {
            msgContentFrame.measure(View.MeasureSpec.makeMeasureSpec(sMaxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (msgContentFrame.getMeasuredWidth() >= sMaxWidth) {
                lp.width = sMaxWidth;
            }
        }
        msgContentFrame.setLayoutParams(lp);
    }

    public void setMessageBubbleBackground(int resId) {
        msgContentFrame.setBackgroundResource(resId);
    }

    public void setMessageBubbleBackground(Drawable drawable) {
        msgContentFrame.setBackground(drawable);
    }
}
