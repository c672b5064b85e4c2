/*
 * List adapter base that tracks the selection as a row index, with -1 meaning nothing is selected.
 * Clicks, setSelectedPosition, setSelectedItem and replaceItems move the index and notify both the
 * new and the old row. Binding passes each row's selected state to the view holder's
 * setSelectedState. addItem, appendItem and removing another row leave the index unchanged, so
 * after such changes it can point at a different item.
 */
package app.base2;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.CollectionUtils;

import java.util.List;
import java.util.Objects;

public abstract class SingleSelectPositionAdapter<T, VH extends BaseViewHolder<T>> extends BaseListAdapter<T, VH> {
    /**
     * Starts at -1, meaning no row is selected.
     */
    public int selectedPosition = -1;

    public void addItem(int position, T item) {
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    @Override // app.base2.BaseListAdapter
    public void dispatchItemClick(View view, int position, T item) {
        // Saved before dispatching so the old row can be refreshed after the selection moves.
        int previousPosition = this.selectedPosition;
        super.dispatchItemClick(view, position, item);
        // A click on the selected row, or on a position that fails isValidPosition, changes
        // nothing.
        if (this.selectedPosition == position || !isValidPosition(position, item)) {
            return;
        }
        this.selectedPosition = position;
        notifyItemChanged(position);
        // The old row is refreshed only if it is still in range.
        if (previousPosition < 0 || previousPosition >= getItemCount()) {
            return;
        }
        notifyItemChanged(previousPosition);
    }

    public T getSelectedItem() {
        return getItem(this.selectedPosition);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public boolean isValidPosition(int position, T item) {
        return position >= 0 && position < this.items.size();
    }

    public boolean isItemSelected(int position, T item) {
        return this.selectedPosition == position;
    }

    @Override // app.base2.BaseListAdapter
    @CallSuper
    public void onBindViewHolder(@NonNull VH vh, int position) {
        super.onBindViewHolder(vh, position);
        vh.setSelectedState(isItemSelected(position, getItem(position)));
    }

    public void removeItem(int position) {
        // Only removing the selected row clears the index. Removing an earlier row leaves the
        // index pointing one item further along.
        if (this.selectedPosition == position) {
            this.selectedPosition = -1;
        }
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public void setSelectedPosition(int position) {
        // Positions that fail isValidPosition are ignored, so this method cannot set -1.
        if (!isValidPosition(position, getItem(position))) {
            return;
        }
        int previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        if (previousPosition < 0 || previousPosition >= getItemCount()) {
            return;
        }
        notifyItemChanged(previousPosition);
    }

    public void appendItem(T item) {
        this.items.add(item);
        notifyItemInserted(this.items.size() - 1);
    }

    public void setSelectedItem(T item) {
        // Every row is compared with equals, and each match becomes selected in turn, so the last
        // match wins. For [a,b,a] with b selected, choosing a selects 0 and refreshes 0 and 1,
        // then selects 2 and refreshes 2 and 0. An item that is absent leaves the selection
        // unchanged.
        for (int position = 0; position < this.items.size(); position++) {
            if (Objects.equals(this.items.get(position), item) && isValidPosition(position, item)) {
                int previousPosition = this.selectedPosition;
                this.selectedPosition = position;
                notifyItemChanged(position);
                if (previousPosition >= 0 && previousPosition < getItemCount()) {
                    notifyItemChanged(previousPosition);
                }
            }
        }
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void replaceItems(@Nullable List<T> list, int position) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        // For a new list of 3 items, position 2 selects row 2. Position 3, a null list or an empty
        // list resets the index to -1.
        if (CollectionUtils.isNotEmpty(list) && position >= 0 && position < list.size() && isValidPosition(position, list.get(position))) {
            this.selectedPosition = position;
        } else {
            this.selectedPosition = -1;
        }
        notifyDataSetChanged();
    }
}
