/*
 * Renders the global chat search list as four row kinds: section titles, matching users,
 * conversations with matching messages, and more links, all backed by SearchItem. getItemViewType
 * maps each item to a kind from its fields, and onCreateViewHolder inflates the matching layout.
 * User and conversation rows both highlight the stored keyword and ask the IM SDK for the peer's
 * online status. The status view is tagged with the user id so that late replies for a recycled
 * row are dropped.
 */
package com.meldenex.social.ui.im.search;

import android.annotation.SuppressLint;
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
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.StringUtil;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.util.DateTimeUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class SearchResultAdapter extends BaseListAdapter<SearchItem, BaseViewHolder<SearchItem>> {
    private String keyword;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_USER = 1;
    private static final int TYPE_CONVERSATION = 2;
    private static final int TYPE_MORE = 3;
    private static final int HIGHLIGHT_COLOR = 0xFF8080FF;

    /**
     * Stores the keyword before handing over the list, so rebound rows highlight with the new
     * keyword.
     */
    public void setSearchData(String keyword, @Nullable List<SearchItem> searchItems) {
        this.keyword = keyword;
        super.setData(searchItems);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so an item carrying both searchResult and conversation is a
        // conversation row, and one with only conversation is a user row. An item with none of
        // searchResult, conversation or titleRes becomes a more row.
        SearchItem item = getItem(position);
        if (item.searchResult != null) {
            return  TYPE_CONVERSATION;
        }else if (item.conversation != null)  {
            return TYPE_USER;
        }else if (item.titleRes != null){
            return TYPE_TITLE;
        }
        return TYPE_MORE;
    }

    @NonNull
    @Override
    public BaseViewHolder<SearchItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_search_item_title, parent, false));
            case TYPE_USER:
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_search_item_user, parent, false));
            case TYPE_CONVERSATION:
                return new ConversationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_history_item, parent, false));
            case TYPE_MORE:
            // Unknown view types also get the more layout, so every view type gets a holder.
            default:
                return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_search_item_more, parent, false));
        }

    }

    public static class TitleViewHolder extends BaseViewHolder<SearchItem> {
        private final TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
        }

        @Override
        public void bind(int pos, SearchItem item) {
            // titleRes is non-null here because only items with titleRes set, and no searchResult
            // or conversation, map to TYPE_TITLE. The Integer unboxes to a string resource id.
            titleView.setText(item.titleRes);
        }
    }

    public class ConversationViewHolder extends BaseViewHolder<SearchItem> {
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final View statusView;

        public ConversationViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView  = itemView.findViewById(R.id.avatar_img);
            nameView    = itemView.findViewById(R.id.chat_name_tv);
            contentView = itemView.findViewById(R.id.chat_content_tv);
            timeView    = itemView.findViewById(R.id.chat_time_tv);
            statusView  = itemView.findViewById(R.id.user_status);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int pos, SearchItem item) {
            final V2TIMMessageSearchResultItem sr = item.searchResult;
            // Conversation rows read the avatar and name from item.conversation, so it must be set
            // alongside searchResult.
            Glide.with(avatarView).load(item.conversation.getFaceUrl()).into(avatarView);
            nameView.setText(item.conversation.getShowName());

            // Reset first, because the count branch leaves the time empty and a recycled row would
            // otherwise keep an old time.
            timeView.setText("");
            // Uses the larger of the returned list size and the SDK's reported count. For example,
            // 3 messages loaded with a count of 7 shows 7条相关消息.
            int totalCount = Math.max(CollectionUtils.size(item.searchResult.getMessageList()), item.searchResult.getMessageCount());
            if (totalCount > 1){
                contentView.setText(totalCount+"条相关消息");
            }
            else if (sr.getMessageList().get(0).getTextElem()!=null){
                contentView.setText(StringUtil.highlightAll(sr.getMessageList().get(0).getTextElem().getText(), keyword, HIGHLIGHT_COLOR));
                timeView.setText(DateTimeUtil.getTimeFormatTextWithHourAndMinute(new Date(sr.getMessageList().get(0).getTimestamp()*1000L)));
            }else {
                contentView.setText("ElemType " + sr.getMessageList().get(0).getElemType());
            }

            loadOnlineStatus(item.conversation, statusView);
        }
    }

    public class UserViewHolder extends BaseViewHolder<SearchItem> {
        private final ImageView avatarView;
        private final TextView nameView;
        private final View statusView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView  = itemView.findViewById(R.id.avatar_img);
            nameView    = itemView.findViewById(R.id.chat_name_tv);
            statusView  = itemView.findViewById(R.id.user_status);
        }

        @Override
        public void bind(int pos, SearchItem item) {
            Glide.with(avatarView).load(item.conversation.getFaceUrl()).into(avatarView);
            nameView.setText(StringUtil.highlightAll(item.conversation.getShowName(), keyword, HIGHLIGHT_COLOR));

            loadOnlineStatus(item.conversation, statusView);
        }
    }

    public static class MoreViewHolder extends BaseViewHolder<SearchItem> {
        private final TextView moreView;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreView    = itemView.findViewById(R.id.more_tv);
        }

        @Override
        public void bind(int pos, SearchItem item) {
            if (item.moreTextRes != null) {
                moreView.setText(item.moreTextRes);
            } else {
                // Cleared when no resource is set, so a recycled row does not keep an earlier
                // label.
                moreView.setText("");
            }
        }
    }

    /**
     * Runs asynchronously on every bind, so the result can land after the view was detached.
     * The indicator is hidden at bind, and errors are ignored and leave it hidden.
     */
    private void loadOnlineStatus(V2TIMConversation conversation, View statusView) {
        // The tag records which user this view was last bound to, and the callback checks against
        // it.
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
            statusView.setTag(conversation.getUserID());
        }
        V2TIMManager.getInstance().getUserStatus(Collections.singletonList(conversation.getUserID()), new V2TIMValueCallback<List<V2TIMUserStatus>>() {
            @Override
            public void onSuccess(List<V2TIMUserStatus> v2TIMUserStatuses) {
                // A null window token means the view is detached, so the reply is dropped.
                if (statusView== null || statusView.getWindowToken() == null) return;
                // The row may have been rebound to another user since the request was made.
                if (!Objects.equals(statusView.getTag(), conversation.getUserID())) return;
                for (V2TIMUserStatus vs : v2TIMUserStatuses){
                    if (Objects.equals(vs.getUserID(), conversation.getUserID())) {
                        // The indicator is shown only for the online status type; any other status
                        // hides it.
                        statusView.setVisibility(vs.getStatusType() == V2TIMUserStatus.V2TIM_USER_STATUS_ONLINE?View.VISIBLE: View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }
}
