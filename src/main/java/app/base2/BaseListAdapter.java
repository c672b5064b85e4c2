/*
 * Adapter base that owns a mutable item list and sends the matching fine-grained notify call for
 * each edit. Item clicks and long clicks are routed to an optional ItemListener. Binding first
 * wires debounced click and long-click listeners, then delegates to BaseViewHolder.bind or
 * bindWithPayloads. The click callbacks read the holder's position when the click happens but pass
 * the item captured at bind time.
 */
package app.base2;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DebouncedClickListener;
import com.meldenex.social.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    public static final String TAG = "SocialBaseAdapter";
    /**
     * Backing list, also returned directly by getItems; edits made through that reference send no
     * notify call.
     */
    public final List<T> items = new ArrayList<>();
    public ItemListener<T> itemListener;

    public void appendItems(List<T> items) {
        if (CollectionUtils.isNotEmpty(items)) {
            // Insertion starts at the old size, e.g. appending 3 items to 5 notifies the range
            // starting at 5 with count 3.
            int count = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(count, items.size());
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void dispatchItemClick(View itemView, int position, T item) {
        if (itemListener != null) {
            itemListener.onItemClick(itemView, position, item);
        }
    }

    public boolean hasNonNullItem() {
        for (T item : items) {
            if (item != null) {
                return true;
            }
        }
        return false;
    }

    public void addItem(int position, T item) {
        // A position at or past the end appends, e.g. position 10 on 4 items adds at index 4 and
        // notifies 4.
        if (position < items.size()) {
            items.add(position, item);
            notifyItemInserted(position);
        } else {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean dispatchLongClick(VH holder, T item, View view) {
        if (itemListener != null) {
            return itemListener.onItemLongClick(view, holder.getAbsoluteAdapterPosition(), item);
        }
        return false;
    }

    private boolean dispatchLongClickWithPayload(VH holder, T item, View view) {
        if (itemListener != null) {
            return itemListener.onItemLongClick(view, holder.getAbsoluteAdapterPosition(), item);
        }
        return false;
    }

    public void moveItem(int fromPosition, int toPosition) {
        Log.verbose(TAG, "moveItem from " + fromPosition + " to " + toPosition);
        // The item is removed first, so toPosition indexes the shortened list; e.g. [A,B,C] moved
        // from 0 to 2 gives [B,C,A].
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = getItem(position);
        // The item is captured now, but the position is read at click time, so a row that has
        // shifted reports its current index.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dispatchItemClick(v, holder.getAbsoluteAdapterPosition(), item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> dispatchLongClick(holder, item, v));
        // Listeners are set before bind, so a holder's bind or a subclass after super can replace
        // them.
        holder.bind(position, item);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // With no payloads the framework's default calls the two-argument onBindViewHolder, which
        // does a full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            T item = getItem(position);
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dispatchItemClick(v, holder.getAbsoluteAdapterPosition(), item);
                }
            });
            holder.itemView.setOnLongClickListener(v -> dispatchLongClickWithPayload(holder, item, v));
            holder.bindWithPayloads(position, item, payloads);
        }
    }

    public void removeItem(int position, T item) {
        // Out-of-range positions are ignored; only the position chooses what is removed.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setItemListener(ItemListener<T> listener) {
        itemListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<T> list) {
        // Skips the full refresh when CollectionUtils.isSameList reports a match; what counts as
        // the same is decided there.
        if (CollectionUtils.isSameList(items, list)) {
            return;
        }
        Log.verbose(TAG, "setData");
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A whole-list refresh, which is why the lint warning is suppressed.
        notifyDataSetChanged();
    }
}
