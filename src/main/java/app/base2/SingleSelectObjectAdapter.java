/*
 * List adapter base that tracks one selected item by object reference rather than by index, so the
 * selection stays with the item when rows are inserted or removed. Clicks, setSelectedPosition,
 * setSelectedItem and replaceItems change the selection and notify both the new and the old row so
 * each is rebound. Binding marks a row's itemView as selected when its item is the selected one.
 */
package app.base2;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.CollectionUtils;

import java.util.List;

public abstract class SingleSelectObjectAdapter<T, VH extends BaseViewHolder<T>> extends BaseListAdapter<T, VH> {
    /**
     * Null when nothing is selected. Its position is recomputed with items.indexOf on each query.
     */
    public T selectedItem;

    public void addItem(int position, T item) {
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    @Override // app.base2.BaseListAdapter
    public void dispatchItemClick(View view, int position, T item) {
        // The old position is read before dispatching, so the previously selected row can be
        // refreshed after the change.
        int selectedPosition = getSelectedPosition();
        super.dispatchItemClick(view, position, item);
        // Clicking the item already selected, or a position that fails isValidPosition, leaves the
        // selection unchanged. Subclasses can narrow isValidPosition to make some rows
        // unselectable.
        if (this.selectedItem == item || !isValidPosition(position, item)) {
            return;
        }
        this.selectedItem = item;
        notifyItemChanged(position);
        // The old row is refreshed only when it is in range; -1 means there was no previous
        // selection.
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return;
        }
        notifyItemChanged(selectedPosition);
    }

    public T getSelectedItem() {
        return this.selectedItem;
    }

    public int getSelectedPosition() {
        return this.items.indexOf(this.selectedItem);
    }

    public boolean isValidPosition(int position, T item) {
        return position >= 0 && position < this.items.size();
    }

    public boolean isItemSelected(int position, T item) {
        return this.selectedItem == item;
    }

    @Override // app.base2.BaseListAdapter
    @CallSuper
    public void onBindViewHolder(@NonNull VH vh, int position) {
        super.onBindViewHolder(vh, position);
        vh.itemView.setSelected(isItemSelected(position, getItem(position)));
    }

    public void removeItem(int position) {
        // Removing the selected row clears the selection before the item leaves the list.
        if (getSelectedPosition() == position) {
            this.selectedItem = null;
        }
        if (position < 0 || position >= this.items.size()) {
            return;
        }
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public void setSelectedItem(T item) {
        setSelectedPosition(this.items.indexOf(item));
    }

    public void setSelectedPosition(int position) {
        // Position -1 skips the validity check. Every other position must pass isValidPosition, or
        // the call does nothing.
        if (position != -1) {
            if (!isValidPosition(position, getItem(position))) {
                return;
            }
        }
        int selectedPosition = getSelectedPosition();
        this.selectedItem = getItem(position);
        if (position >= 0) {
            notifyItemChanged(position);
        }
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return;
        }
        notifyItemChanged(selectedPosition);
    }

    public void appendItem(T item) {
        this.items.add(item);
        notifyItemInserted(this.items.size() - 1);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void replaceItems(@Nullable List<T> list, int position) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        // For a new list of 3 items, position 1 selects items.get(1). Position 3, a null list or
        // an empty list clears the selection.
        if (CollectionUtils.isNotEmpty(list) && position >= 0 && position < list.size() && isValidPosition(position, list.get(position))) {
            this.selectedItem = this.items.get(position);
        } else {
            this.selectedItem = null;
        }
        notifyDataSetChanged();
    }
}
