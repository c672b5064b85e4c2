package app.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.tencent.qcloud.tuikit.timcommon.component.UnreadCountTextView;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationBaseHolder;

/**
 * Row that folds several conversations into one, shown through its mOldMessageList entries.
 */
public class ConversationGroupHolder extends ConversationBaseHolder {
    public final ImageView avatarView;
    public final ImageView avatarView2;
    public final View avatarGroupView;
    public final TextView subtitleView;
    public final UnreadCountTextView unreadView;

    public ConversationGroupHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.conversation_icon);
        avatarView2 = itemView.findViewById(R.id.conversation_icon2);
        avatarGroupView = itemView.findViewById(R.id.conversation_icon2_group);
        subtitleView = itemView.findViewById(R.id.subtitle_tv);
        unreadView = itemView.findViewById(R.id.conversation_unread);
    }


    @Override
    public void layoutViews(ConversationInfo conversationInfo, int position) {
        // Nothing in the row is updated when the list is empty or null.
        if (CollectionUtils.isNotEmpty(conversationInfo.mOldMessageList)){
            if (CollectionUtils.isNotEmpty(conversationInfo.mOldMessageList.get(0).getIconUrlList())){
                Glide.with(avatarView).load(conversationInfo.mOldMessageList.get(0).getIconUrlList().get(0)).into(avatarView);
            }
            if (conversationInfo.mOldMessageList.size() > 1){
                // The second avatar group appears only when there are at least two conversations.
                avatarGroupView.setVisibility(View.VISIBLE);
                if (CollectionUtils.isNotEmpty(conversationInfo.mOldMessageList.get(1).getIconUrlList())){
                    Glide.with(avatarView2).load(conversationInfo.mOldMessageList.get(1).getIconUrlList().get(0)).into(avatarView2);
                }
            } else {
                avatarGroupView.setVisibility(View.INVISIBLE);
            }
            // E.g. three entries named A, B and C give "A、B等3位好友"; the count is the total,
            // including the two named.
            String nickNameSub = conversationInfo.mOldMessageList.get(0).getShowName();
            if (conversationInfo.mOldMessageList.size() > 1){
                nickNameSub += "、" + conversationInfo.mOldMessageList.get(1).getShowName();
                if (conversationInfo.mOldMessageList.size() > 2){
                    nickNameSub += "等" + conversationInfo.mOldMessageList.size() + "位好友";
                }
            }
            subtitleView.setText(nickNameSub);
            int unreadCount = 0;
            // Unread counts are summed over every folded conversation, e.g. 40 + 70 = 110 shows
            // "99+".
            for (ConversationInfo conversationInfo1 : conversationInfo.mOldMessageList){
                unreadCount += conversationInfo1.getUnRead();
            }
            if (unreadCount > 0){
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
            } else {
                unreadView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
