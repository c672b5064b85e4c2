// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

/** A conversation's avatar, with rounded corners. */
public class ConversationIconView extends AppCompatImageView {
    private int radius;

    public ConversationIconView(Context context) {
        this(context, null);
    }

    public ConversationIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /** Corner radius in px. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }

    public void setConversation(ConversationInfo info) {
        // Only the first URL in the icon list is loaded here; TUIKit's own view can combine
        // several group members' avatars into one image.
        Object url = info == null || info.getIconUrlList() == null || info.getIconUrlList().isEmpty()
                ? null : info.getIconUrlList().get(0);
        int defaultAvatar = TUIConfig.getDefaultAvatarImage();
        if (defaultAvatar != 0) {
            Glide.with(this).load(url).placeholder(defaultAvatar).into(this);
        } else {
            Glide.with(this).load(url).into(this);
        }
    }
}
