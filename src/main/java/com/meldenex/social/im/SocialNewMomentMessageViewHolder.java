/*
 * Shows a new-moment notice as one line of text with the nickname in bold, which opens the
 * message's link when tapped. The whole item is hidden when the bean has no payload and shown
 * again otherwise, because holders are reused.
 */
package com.meldenex.social.im;

import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

public class SocialNewMomentMessageViewHolder extends MessageBaseHolder<SocialNewMomentMessageBean> {
    public static final String TAG = "SocialNewMomentMessageViewHolder";

    public SocialNewMomentMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(SocialNewMomentMessageBean data, int position) {
        super.layoutViews(data, position);

        Log.verbose(TAG, "show other exchange msg");
        final SocialNewMomentMessage message = data.getSocialNewMomentMessage();
        if (message == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        TextView contentTv = itemView.findViewById(R.id.contentTv);
        // Two spaces separate nickname and text, e.g. nickname "nick" and text "posted" give "nick
        // posted", with "nick" highlighted in bold.
        contentTv.setText(StringUtil.highlightBold(
                message.nickname + "  " + message.text, message.nickname));
        // The listener captures this bind's message, so a tap opens the link from the most recent
        // bind, even after the holder has been reused.
        ClickUtils.setDebouncedClickListener(contentTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.openScheme(itemView.getContext(), message.link, null);
            }
        });

    }

    @Override
    public int getVariableLayout() {
        return R.layout.new_moment_message_item;
    }
}
