// Stand-in for TUIKit TUIConversation, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuiconversation.R;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the conversation list: a header row (type ITEM_TYPE_HEADER_SEARCH, empty here) at
 * position 0, then a row per conversation, whose view type is its ConversationInfo type.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER_COUNT = 1;
    public static final int ITEM_TYPE_HEADER_SEARCH = 101;

    /** Told about clicks on a row. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo info);

        void onItemLongClick(View view, int position, ConversationInfo info);
    }

    /** The list is for picking a conversation to forward to. */
    protected boolean isForwardFragment;
    /** Rows are drawn folded (compact). */
    protected boolean showFoldedStyle;

    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The rows to show (the list is copied). */
    public void onDataSourceChanged(List<ConversationInfo> dataSource) {
        mDataSource.clear();
        if (dataSource != null) {
            mDataSource.addAll(dataSource);
        }
        notifyDataSetChanged();
    }

    public void onItemRemoved(int position) {
        if (getItem(position) != null) {
            mDataSource.remove(position - HEADER_COUNT);
            notifyItemRemoved(position);
        }
    }

    /** The row of info, or -1. */
    public int indexOf(ConversationInfo info) {
        int index = mDataSource.indexOf(info);
        return index < 0 ? -1 : index + HEADER_COUNT;
    }

    public ConversationInfo getItem(int position) {
        int index = position - HEADER_COUNT;
        return index >= 0 && index < mDataSource.size() ? mDataSource.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_COUNT ? ITEM_TYPE_HEADER_SEARCH : getItem(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER_SEARCH) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item_layout, parent, false);
        ConversationCommonHolder holder = new ConversationCommonHolder(view);
        holder.setForwardMode(isForwardFragment);
        holder.setShowFoldedStyle(showFoldedStyle);
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConversationInfo info = getItem(position);
        if (info == null) {
            return;
        }
        if (!(holder instanceof ConversationBaseHolder)) {
            return;
        }
        ((ConversationBaseHolder) holder).layoutViews(info, position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition(), info);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(v, holder.getAdapterPosition(), info);
            }
            return true;
        });
    }
}
