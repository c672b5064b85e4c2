/*
 * Adds social-specific styling to the conversation list. Each bound row gets a rounded icon and an
 * official badge, shown only for conversations that ConversationFilter marks as official. View
 * types in a fixed list are built by the parent adapter. Every other type is inflated from the
 * social row layout into a ConversationCommonHolder wired to this adapter's forward and
 * folded-style settings.
 */
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import r.ConversationFilter;

public class SocialConversationListAdapter extends ConversationListAdapter {
    private static final String TAG = "消息列表";
    /**
     * Icon corner radius in pixels, shared by all instances and computed once from the first bound
     * row's screen density; 0 means not computed yet.
     */
    private static int sRadius;

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ConversationIconView iconView = holder.itemView.findViewById(R.id.conversation_icon);
        if (iconView != null) {
            if (sRadius == 0) {
                float dpr = iconView.getContext().getResources().getDisplayMetrics().density;
                // Converts 28dp to pixels with truncation: a density of 2.625 gives 73.5, which is
                // stored as 73.
                sRadius = (int) (28 * dpr);
            }
            iconView.setRadius(sRadius);
        }

        ConversationInfo conversation = getItem(position);
        View officialTv = holder.itemView.findViewById(R.id.social_official_tv);
        if (officialTv != null) {
            // The badge is hidden when the item is null or not official, so a recycled row never
            // keeps a badge from its previous binding.
            officialTv.setVisibility(conversation != null && ConversationFilter.isOfficial(conversation.getId())
                    ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v(TAG, "onCreateViewHolder " + viewType);
        // The listed view types keep the parent's holders; any other value falls through to the
        // custom social layout below.
        switch (viewType) {
            case -99:
            case 2:
            case 3:
            case 4:
            case 101:
            case 102:
                return super.onCreateViewHolder(parent, viewType);
        }

        Log.v(TAG, "onCreateViewHolder 自定义消息");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_conversation_list_item_layout, parent,
                false);
        ConversationCommonHolder holder = new ConversationCommonHolder(v);
        // The holder takes the adapter's current forward and folded-style flags, so rows created
        // later pick up any change to them.
        holder.setForwardMode(isForwardFragment);
        holder.setShowFoldedStyle(showFoldedStyle);
        holder.setAdapter(this);
        return holder;
    }
}
