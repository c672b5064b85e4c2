/*
 * Turns a raw conversation list into the rows a RecyclerView shows, adding synthetic rows of its
 * own types for a recommend header (57), an old-conversation group (55), a low-priority group (56)
 * and a bottom spacer (58). Every data entry point ends in rebuildDisplayList:
 * onDataSourceChanged, the filter, group and threshold setters, reloadSpecialIds and
 * onItemRemoved. That method picks a builder by groupType, appends the spacer and hands the result
 * to the parent adapter. The raw list stays in conversations so any setting change can rebuild
 * from it, while the builders record the split-off old and low-priority lists in fields.
 * onCreateViewHolder maps each synthetic type to its own layout and holder, and onBindViewHolder
 * adds avatar rounding and an official label on top of the parent's binding.
 */
package com.meldenex.social.ui.im.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.im.LowPriorityUserHelper;
import com.meldenex.social.im.SocialMessageConstants;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.ImRecommendPelnoVelItem;
import com.meldenex.social.util.CollectionUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationIconView;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationListAdapter;

import app.conversation.ConversationGroupHolder;
import app.conversation.ConversationPlaceholderHolder;
import app.conversation.ConversationSayHelloHolder;
import app.conversation.RecommendAdapter;
import app.conversation.RecommendHolder;

import java.util.ArrayList;
import java.util.List;

public class SocialConversationListAdapter extends ConversationListAdapter {

    public enum FilterType {
        ALL,
        ONLINE,
        ME_FIRST,
        UNREAD
    }
    public enum GroupType {
        NORMAL,
        OLD,
        LOW_PRIORITY
    }
    public static final String TAG = "消息列表";

    /**
     * Age limit in seconds, because it is compared with the current time divided by 1000 minus the
     * last message time; zero or negative turns aging off. Example: limit 3600, now 10000, last
     * message 6000 gives 4000 > 3600, so that conversation counts as old unless pinned.
     */
    public long oldThreshold;

    /**
     * Corner radius in pixels, shared by every instance and computed once on the first bind that
     * finds an icon view.
     */
    public static int iconRadius;
    /**
     * Raw source from the last onDataSourceChanged call; rebuilds read from it, and while it is
     * null the setters only store their new value.
     */
    public List<ConversationInfo> conversations;

    public FilterType filterType = FilterType.ALL;
    public GroupType groupType = GroupType.NORMAL;

    /**
     * Each builder replaces only the lists it computes, so in OLD or LOW_PRIORITY mode the other
     * list keeps its value from an earlier build.
     */
    public List<ConversationInfo> oldConversations;
    public List<ConversationInfo> lowPriorityConversations;

    public List<UserProfile> recommendData;
    public RecommendAdapter recommendAdapter;

    public OnFilterResetListener filterListener;

    public final List<ImRecommendPelnoVelItem> pelnoVelItems = new ArrayList<>();

    public boolean showRecommend;

    public Activity activity;

    /**
     * Loaded once when the adapter is created; later changes are seen only after reloadSpecialIds.
     */
    public List<String> specialIds = LowPriorityUserHelper.loadLowPriorityUserIds();

    public interface OnFilterResetListener {
        void onFilterReset();
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static so its click and visibility logic can reach the owning adapter's
     * filter state.
     */
    public class ShowAllViewHolder extends RecyclerView.ViewHolder {
        public final View showAllButton;

        public ShowAllViewHolder(@NonNull View itemView) {
            super(itemView);
            showAllButton = itemView.findViewById(R.id.show_all_btn);
            showAllButton.setOnClickListener(this::onShowAllClick);

        }

        /**
         * The button shows only while a filter other than ALL is active, giving a way back to the
         * full list.
         */
        public void updateVisibility() {
            int visibility;
            if ((getFilterType(SocialConversationListAdapter.this)) != FilterType.ALL) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            showAllButton.setVisibility(visibility);
        }

        public final void onShowAllClick(View view) {
            resetFilter(SocialConversationListAdapter.this);
        }
    }

    /**
     * The result goes to super.onDataSourceChanged, not this class's override, because the
     * override would store the display list as conversations and call back here without end.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void rebuildDisplayList(List<ConversationInfo> source) {
        List<ConversationInfo> org;

        if (groupType == GroupType.NORMAL) {
            org = buildNormalList(source);
        } else if (groupType == GroupType.OLD) {
            org = buildOldList(source);
        } else if (groupType == GroupType.LOW_PRIORITY) {
            org = buildLowPriorityList(source);
        } else {
            org = new ArrayList<>();
        }

        //底部占位
        ConversationInfo bottom = new ConversationInfo();
        // Added in every group mode and even for an empty source, so the display list always has
        // at least one row.
        bottom.setType(58);
        org.add(bottom);

        super.onDataSourceChanged(org);

        notifyDataSetChanged();
    }

    /**
     * Collects unpinned conversations past oldThreshold, skipping every special id whether pinned
     * or not; with a threshold of 0 it returns an empty list.
     */
    public final List<ConversationInfo> buildOldList(List<ConversationInfo> source) {
        List<ConversationInfo> list = new ArrayList<>();
        for (ConversationInfo con : source) {
            if (CollectionUtils.isNotEmpty(specialIds) && specialIds.contains(con.getId())) {
                continue;
            }

            //过期会话
            if (oldThreshold > 0 &&
                    System.currentTimeMillis() / 1000 - con.getLastMessageTime() > oldThreshold &&
                    !con.isTop()) {
                list.add(con);
            }
        }

        oldConversations = list;
        return list;
    }

    /**
     * Keeps only unpinned conversations whose id is in specialIds; a pinned special user is left
     * out here and stays in the normal list.
     */
    public final List<ConversationInfo> buildLowPriorityList(List<ConversationInfo> source) {
        List<ConversationInfo> list = new ArrayList<>();
        for (ConversationInfo con : source) {

            //过滤特殊用户
            if (CollectionUtils.isNotEmpty(specialIds)
                    && specialIds.contains(con.getId())
                    && !con.isTop()) {
                list.add(con);
            }
        }

        lowPriorityConversations = list;
        return list;
    }

    /**
     * One pass splits the source into kept, old and low-priority lists. Row order is the recommend
     * row (ALL only), kept conversations in source order, then the old group row, then the
     * low-priority group row. Under other filters both side lists are still recorded, but their
     * group rows are not added.
     */
    public final List<ConversationInfo> buildNormalList(List<ConversationInfo> source) {
        List<ConversationInfo> list = new ArrayList<>();
        List<ConversationInfo> oldList = new ArrayList<>();
        List<ConversationInfo> lowPriorityList = new ArrayList<>();

        //推荐列表
        if (filterType == FilterType.ALL) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setType(57);
            list.add(conversationInfo);
        }

        // This check runs before the filter, so unpinned special users never reach the main rows
        // under any filter.
        for (ConversationInfo con : source) {
            //过滤特殊用户
            if (CollectionUtils.isNotEmpty(specialIds)
                    && specialIds.contains(con.getId())
                    && !con.isTop()) {
                lowPriorityList.add(con);
                continue;
            }

            boolean add;
            switch (filterType) {
                case UNREAD: {
                    //有未读数
                    add = con.getUnRead() > 0;
                }
                break;
                case ONLINE: {
                    //在线
                    add = con.getStatusType() == 1;
                }
                break;
                case ME_FIRST: {
                    add = true;
                }
                break;
                // Aging applies only under ALL; UNREAD, ONLINE and ME_FIRST keep old conversations
                // among the main rows.
                case ALL:
                default: {
                    //正常会话
                    add = true;

                    //过期会话
                    if (oldThreshold > 0 &&
                            System.currentTimeMillis() / 1000 - con.getLastMessageTime() > oldThreshold &&
                            !con.isTop()) {
                        add = false;
                        oldList.add(con);
                    }
                }
            }


            if (add) {
                list.add(con);
            }
        }

        oldConversations = oldList;
        if (!oldList.isEmpty() && filterType == FilterType.ALL) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setType(55);
            // The group row carries the old list itself so its holder can read the members; the
            // low-priority row below carries none.
            conversationInfo.mOldMessageList = oldConversations;
            list.add(conversationInfo);
        }

        lowPriorityConversations = lowPriorityList;
        if (!lowPriorityList.isEmpty() && filterType == FilterType.ALL) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setType(56);
            list.add(conversationInfo);
        }

        return list;
    }

    /**
     * 重新加载特殊用户
     */
    public void reloadSpecialIds() {
        // Reload is followed by a full rebuild so moved users change groups at once.
        this.specialIds = LowPriorityUserHelper.loadLowPriorityUserIds();
        if (conversations != null) {
            onDataSourceChanged(conversations);
        }
    }

    public static FilterType getFilterType(SocialConversationListAdapter adapter) {
        return adapter.filterType;
    }

    /**
     * The listener fires even when the filter is already ALL, though a rebuild happens only when
     * the filter actually changes.
     */
    public final void onResetFilter() {
        setFilterType(FilterType.ALL);
        if (filterListener != null) {
            filterListener.onFilterReset();
        }
    }

    public static void resetFilter(SocialConversationListAdapter adapter) {
        adapter.onResetFilter();

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only position 1 is redrawn, and only when it exists; the flag reaches RecommendHolder
     * through setFlipEnabled in onBindViewHolder.
     */
    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
        if (getItemCount() > 1) {
            notifyItemChanged(1);
        }
    }

    /**
     * Repeating the same value does nothing, which avoids a needless full notifyDataSetChanged.
     */
    public void setOldThreshold(long oldThreshold) {
        if (this.oldThreshold != oldThreshold) {
            this.oldThreshold = oldThreshold;

            if (conversations != null) {
                onDataSourceChanged(conversations);
            }
        }
    }

    public void setFilterType(FilterType filterType) {
        if (this.filterType != filterType) {
            this.filterType = filterType;
            if (conversations != null) {
                rebuildDisplayList(conversations);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer and recommend rows return early, skipping the parent's binding and the icon and
        // label steps below.
        if (holder instanceof BottomViewHolder) {
            return;
        }

        if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).setFlipEnabled(showRecommend);
            ((RecommendHolder) holder).bind(position, recommendData);
            return;
        }

        super.onBindViewHolder(holder, position);

        //头像圆角
        View icon = holder.itemView.findViewById(R.id.conversation_icon);
        if (icon instanceof ConversationIconView) {
            ConversationIconView iconView = (ConversationIconView) icon;
            // Example: at density 3.0, 28 * 3.0 gives a radius of 84 px.
            if (iconRadius == 0) {
                iconRadius = (int) ((28 * iconView.getContext().getResources().getDisplayMetrics().density));
            }
            iconView.setRadius(iconRadius);
        }

        //官方icon
        ConversationInfo info = getItem(position);
        TextView officialTv = holder.itemView.findViewById(com.meldenex.social.R.id.social_official_tv);
        // The label view is absent from some row layouts, so the lookup can return null.
        if (officialTv != null) {

            int visibility = View.GONE;
            if (info != null &&
                    SocialMessageConstants.isValidFiveDigitCode(info.getId())) {
                visibility = View.VISIBLE;
            }

            officialTv.setVisibility(visibility);
        }

        // Rows of type 102 always get their holder from this class's onCreateViewHolder, which is
        // what makes the cast match.
        if (getItemViewType(position) == 102) {
            ShowAllViewHolder f = (ShowAllViewHolder) holder;
            f.updateVisibility();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v(TAG, "onCreateViewHolder " + viewType);
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Types 55 to 58 are the rows added by the builders; -99, 2, 3, 4 and 101 go to the
        // parent; any other type gets the say-hello holder with this adapter's forward and folded
        // flags.
        switch (viewType) {

            //分组视图
            case 55:
                view = layoutInflater.inflate(com.meldenex.social.R.layout.social_conversation_list_item_old, parent, false);
                ConversationGroupHolder groupHolder = new ConversationGroupHolder(view);
                groupHolder.setAdapter(this);
                return groupHolder;

            case 56:
                view = layoutInflater.inflate(com.meldenex.social.R.layout.social_conversation_list_item_low_priority, parent, false);
                ConversationPlaceholderHolder placeholderHolder = new ConversationPlaceholderHolder(view);
                placeholderHolder.setAdapter(this);
                return placeholderHolder;

            case -99:
            case 2:
            case 3:
            case 4:
            case 101:
            {
                return super.onCreateViewHolder(parent, viewType);
            }

            case 102: {
                view = layoutInflater.inflate(R.layout.conversation_null_layout, parent, false);
                return new ShowAllViewHolder(view);
            }

            case 58: {
                view = layoutInflater.inflate(com.meldenex.social.R.layout.social_conversation_list_item_bottom, parent, false);
                return new BottomViewHolder(view);
            }

            case 57: {
                view = layoutInflater
                        .inflate(com.meldenex.social.R.layout.social_conversation_list_item_recommend, parent, false);
                // Each new recommend holder replaces this field, so setRecommendData reaches only
                // the newest one's adapter.
                recommendAdapter = new RecommendAdapter();
                if (recommendData != null) {
                    recommendAdapter.setData(recommendData);
                }
                // The holder gets the pelnoVelItems instance itself, so setPelnoVelItems changes
                // it in place instead of swapping it.
                return new RecommendHolder(activity, view, recommendAdapter, pelnoVelItems);
            }

            default: {
                view = layoutInflater.inflate(com.meldenex.social.R.layout.social_conversation_list_item_layout, parent, false);
                ConversationSayHelloHolder sayHelloHolder = new ConversationSayHelloHolder(view);
                sayHelloHolder.setForwardMode(isForwardFragment);
                sayHelloHolder.setShowFoldedStyle(showFoldedStyle);
                sayHelloHolder.setAdapter(this);
                return sayHelloHolder;
            }
        }
    }

    @Override
    public void onDataSourceChanged(List<ConversationInfo> dataSource) {
        // The raw list is stored before the rebuild so later setting changes can reuse it.
        conversations = dataSource;

        rebuildDisplayList(conversations);
    }

    @Override
    public void onItemRemoved(int position) {
        super.onItemRemoved(position);
        // The parent handles the removal first; rebuilding from the stored source then recomputes
        // the group rows and the spacer.
        onDataSourceChanged(conversations);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Flipping runs only while the recommend row is attached and stops when it leaves the
        // window.
        if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).startFlipping();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).stopFlipping();
        }
    }

    public void setGroupType(@NonNull GroupType groupType) {
        if (this.groupType != groupType) {
            this.groupType = groupType;
            if (conversations != null) {
                rebuildDisplayList(conversations);
            }
        }
    }

    public void setFilterListener(OnFilterResetListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * An equal list returns early with no redraw. Otherwise the shared list's contents are
     * replaced, a null input leaves it empty, and position 1 is redrawn.
     */
    public void setPelnoVelItems(List<ImRecommendPelnoVelItem> pelnoVelItems) {
        CollectionUtils.normalize(pelnoVelItems);
        if (CollectionUtils.isEqual(pelnoVelItems, this.pelnoVelItems)) {
            return;
        }

        this.pelnoVelItems.clear();

        if (pelnoVelItems != null) {
            this.pelnoVelItems.addAll(pelnoVelItems);
        }

        notifyItemChanged(1);
    }

    public void setRecommendData(List<UserProfile> recommendDataList) {
        // Stored even before any recommend holder exists, so the next holder created picks the
        // data up in onCreateViewHolder.
        this.recommendData = recommendDataList;
        if (recommendAdapter != null) {
            recommendAdapter.setData(recommendData);
        }
    }
}
