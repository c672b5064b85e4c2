// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.interfaces.ICommonMessageAdapter;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.ImageMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.TextMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's messages, oldest first. A message of a registered custom type is shown by its
 * registered holder (a MessageContentHolder inside the avatar-and-bubble row, any other
 * MessageBaseHolder as the whole row); image messages by an image holder, all others as text.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ICommonMessageAdapter {
    /** The chat page showing this list (null outside a chat page). */
    public Fragment fragment;

    private final List<TUIMessageBean> items = new ArrayList<>();
    /** View type - 1 is the index of the holder class here. */
    private final List<Class<? extends MessageBaseHolder>> holderTypes = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public TUIMessageBean getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<TUIMessageBean> getItems() {
        return new ArrayList<>(items);
    }

    private Class<? extends MessageBaseHolder> holderClassOf(TUIMessageBean bean) {
        TUIChatConfigs.CustomMessage registered = TUIChatConfigs.getCustomMessage(bean.getClass());
        if (registered != null) {
            return registered.holderClass;
        }
        if (bean instanceof ImageMessageBean) {
            return ImageMessageHolder.class;
        }
        return TextMessageHolder.class;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MessageBaseHolder> holderClass = holderClassOf(items.get(position));
        int index = holderTypes.indexOf(holderClass);
        if (index < 0) {
            holderTypes.add(holderClass);
            index = holderTypes.size() - 1;
        }
        return index + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends MessageBaseHolder> holderClass = holderTypes.get(viewType - 1);
        View itemView;
        if (MessageContentHolder.class.isAssignableFrom(holderClass)) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(com.tencent.qcloud.tuikit.timcommon.R.layout.message_content_item, parent, false);
        } else {
            itemView = new FrameLayout(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        MessageBaseHolder holder;
        try {
            holder = holderClass.getConstructor(View.class).newInstance(itemView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create message holder " + holderClass.getName(), e);
        }
        holder.setAdapter(this);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MessageBaseHolder) holder).layoutViews(items.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((MessageBaseHolder) holder).onRecycled();
    }

    /** Shows these messages (oldest first) instead of the current ones. */
    public void setMessages(List<TUIMessageBean> messages) {
        items.clear();
        if (messages != null) {
            items.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /** Puts older messages (oldest first) before the current ones. */
    public void addOlderMessages(List<TUIMessageBean> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        items.addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
    }

    public void addMessage(TUIMessageBean message) {
        items.add(message);
        notifyItemInserted(items.size() - 1);
    }

    /** Redraws the row of this message (same object). */
    public void updateMessage(TUIMessageBean message) {
        int position = items.indexOf(message);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void removeMessage(TUIMessageBean message) {
        int position = items.indexOf(message);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
