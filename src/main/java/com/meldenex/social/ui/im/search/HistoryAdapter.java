/*
 * Adapter for the single-conversation search screen. Each row shows one matched message with the
 * sender's avatar and nickname, the message text with every occurrence of the current keyword
 * highlighted, and the time in hours and minutes. The keyword is stored alongside the list so that
 * bind can highlight it.
 */
package com.meldenex.social.ui.im.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.util.StringUtil;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.util.DateTimeUtil;

import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseListAdapter<V2TIMMessage, HistoryAdapter.MessageViewHolder> {
    private String keyword;

    /**
     * Sets the keyword before the data, so rows rebound by setData highlight the new keyword and
     * not the previous one. A plain setData(null) keeps the old keyword.
     */
    public void setKeywordResults(String keyword, @Nullable List<V2TIMMessage> results) {
        this.keyword = keyword;
        super.setData(results);
    }

    @Override
    @NonNull
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_history_item, parent,false);
        return new MessageViewHolder(itemView);
    }

    public class MessageViewHolder extends BaseViewHolder<V2TIMMessage> {
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView  = itemView.findViewById(R.id.avatar_img);
            nameView    = itemView.findViewById(R.id.chat_name_tv);
            contentView = itemView.findViewById(R.id.chat_content_tv);
            timeView    = itemView.findViewById(R.id.chat_time_tv);
        }

        @Override
        public void bind(int pos, V2TIMMessage item) {
            Glide.with(avatarView).load(item.getFaceUrl()).into(avatarView);
            nameView.setText(item.getNickName());
            if (item.getTextElem() != null){
                // 0xFF8080FF is an opaque ARGB colour, the same one SearchResultAdapter uses for
                // highlighting.
                contentView.setText(StringUtil.highlightAll(item.getTextElem().getText(), keyword, 0xFF8080FF));
            }else {
                // Non-text messages fall back to showing their numeric element type.
                contentView.setText("ElemType " + item.getElemType());
            }

            // The SDK timestamp is in seconds; multiplying by 1000 gives the milliseconds Date
            // expects, e.g. 60 becomes 60000.
            timeView.setText(DateTimeUtil.getTimeFormatTextWithHourAndMinute(new Date(item.getTimestamp() * 1000L)));
        }
    }
}
