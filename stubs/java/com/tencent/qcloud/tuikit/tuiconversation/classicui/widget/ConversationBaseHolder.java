// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

/** Holder of one row of the conversation list. */
public abstract class ConversationBaseHolder extends RecyclerView.ViewHolder {
    protected ConversationListAdapter mAdapter;

    public ConversationBaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.mAdapter = adapter;
    }

    public abstract void layoutViews(ConversationInfo conversationInfo, int position);
}
