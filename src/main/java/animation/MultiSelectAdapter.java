/*
 * Adds multi-selection to a list adapter whose rows come from the base class's items list.
 * selectedItems holds chosen elements in selection order and is matched by equals. Clicks and
 * selectItem add items up to maxSelectCount. When the cap is 1, a new pick replaces the old one
 * and both rows are redrawn. Each bind copies membership into the row view's selected state.
 * setData filters a requested preselection against the new data before handing the data to the
 * base class.
 */
package animation;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public abstract class MultiSelectAdapter<T, VH extends BaseViewHolder<T>> extends BaseListAdapter<T, VH> {

    public static final String TAG2 = "MultiSelectAdapter";

    public final List<T> selectedItems = new ArrayList<>();
    /**
     * With 1, selection behaves like a radio group. With 0 or less, nothing can be added and each
     * attempt shows the limit toast.
     */
    public final int maxSelectCount;

    public MultiSelectAdapter(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Toggles the clicked item, then always forwards to super so click listeners see the updated
     * selection. For example, with cap 1 and A selected, clicking B clears A, redraws A's row,
     * then adds and redraws B. With cap 3 and three selected, a fourth click only shows the toast.
     */
    @Override
    public void dispatchItemClick(View view, int position, T item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            notifyItemChanged(position);
        } else {
            if (selectedItems.size() < maxSelectCount) {
                selectedItems.add(item);
                notifyItemChanged(position);
            } else if (maxSelectCount == 1) {
                int oldSelectedIndex = items.indexOf(selectedItems.get(0));
                selectedItems.clear();
                notifyItemChanged(oldSelectedIndex);

                selectedItems.add(item);
                notifyItemChanged(position);
            } else {
                showMaxSelectToast();
            }

        }

        super.dispatchItemClick(view, position, item);
    }

    /**
     * Subclasses overriding this must call super, or rows lose their selected state, which
     * selector drawables rely on.
     */
    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setSelected(isSelected(position, getItem(position)));
    }

    /**
     * Returns the live list, not a copy; edits made through it send no change notifications.
     */
    public List<T> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Membership is decided by equality alone. The position argument is available for overrides.
     */
    public boolean isSelected(int position, T item) {
        return selectedItems.contains(item);
    }

    /**
     * The item is dropped from the selection first, then from items with a removal notification.
     * If it is not in items, only the selection changes.
     */
    public void removeItem(T removeItem) {
        Log.verbose(TAG2, "remove " + removeItem);
        for (T item : selectedItems) {
            // The break is needed because removing inside a for-each would throw
            // ConcurrentModificationException on the next iteration.
            if (item.equals(removeItem)) {
                selectedItems.remove(item);
                break;
            }
        }
        int removeIndex = items.indexOf(removeItem);
        if (removeIndex >= 0) {
            items.remove(removeIndex);
            notifyItemRemoved(removeIndex);
            Log.verbose(TAG2, "remove success");
        }
    }

    /**
     * Selects an item without a click: it applies the same cap and single-replace rules as
     * dispatchItemClick but does not call the click dispatch. Only the first equal element is
     * handled, then it returns. An absent item is only logged.
     */
    public void selectItem(T selectedItem) {
        Log.verbose(TAG2, "select " + selectedItem);
        // 找到索引
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (Objects.equals(item, selectedItem)) {
                if (!selectedItems.contains(item)) {
                    if (selectedItems.size() < maxSelectCount) {
                        Log.verbose(TAG2, "select success");
                        selectedItems.add(item);
                        notifyItemChanged(i);
                    } else {
                        Log.verbose(TAG2, "already reach max cnt " + maxSelectCount);
                        if (maxSelectCount == 1) {
                            int oldSelectedIndex = items.indexOf(selectedItems.get(0));
                            selectedItems.clear();
                            notifyItemChanged(oldSelectedIndex);

                            selectedItems.add(item);
                            notifyItemChanged(i);
                        } else {
                            showMaxSelectToast();
                        }

                    }
                } else {
                    Log.verbose(TAG2, "already select");
                }
                return;
            }
        }
        Log.error(TAG2, "don't find item " + selectedItem);
    }

    /**
     * Preselection is kept only when both lists are non-empty. It keeps entries that data
     * contains, in argument order, and stops adding once the cap is reached. With cap 2, requested
     * [X, Y, Z] and data holding only Y and Z, the result is [Y, Z].
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<T> data, List<T> selectedItems) {
        this.selectedItems.clear();
        if (CollectionUtils.isNotEmpty(data) && CollectionUtils.isNotEmpty(selectedItems)) {
            for (T selectedItem : selectedItems) {
                if(this.selectedItems.size() < maxSelectCount) {
                    if (data.contains(selectedItem)) {
                        this.selectedItems.add(selectedItem);
                    }
                }
            }
        }
        super.setData(data);
    }

    /**
     * Passing a null preselection clears any existing selection on each plain data reload.
     */
    @Override
    public void setData(@Nullable List<T> data) {
        setData(data, null);
    }

    public void showMaxSelectToast() {
        // The string resource is expected to take one integer placeholder for the limit.
        ToastUtil2.show(String.format(SocialApp.getInstance().getString(R.string.social_max_select_items_toast), maxSelectCount));
    }

    /**
     * Removes the first equal entry and redraws its row if it is still in items. Returning at once
     * avoids iterating further over the modified list.
     */
    public void unselectItem(T unSelectItem) {
        Log.verbose(TAG2, "unSelect " + unSelectItem);
        for (T item : selectedItems) {
            if (item.equals(unSelectItem)) {
                selectedItems.remove(item);
                int unSelectItemIndex = items.indexOf(item);
                if (unSelectItemIndex >= 0) {
                    notifyItemChanged(unSelectItemIndex);
                    Log.verbose(TAG2, "unSelect success");
                } else {
                    Log.verbose(TAG2, "mData.indexOf invalid");
                }
                return;
            }
        }
        Log.error(TAG2, "don't find item " + unSelectItem);
    }
}
