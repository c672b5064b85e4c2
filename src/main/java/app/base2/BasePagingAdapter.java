/*
 * Paging adapter base that tracks one selected position and reports debounced item clicks to an
 * optional ItemListener. Subclasses bind their own content after calling this bind.
 */
package app.base2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.util.DebouncedClickListener;

public abstract class BasePagingAdapter<T, VH extends RecyclerView.ViewHolder> extends PagingDataAdapter<T, VH> {
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;
    public ItemListener<T> listener;

    public BasePagingAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItemListener(ItemListener<T> listener) {
        this.listener = listener;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setSelected(selectedPosition == position);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A click updates the selection but notifies no rows, so the highlight on other
                // rows only changes when they are bound again.
                selectedPosition = holder.getAbsoluteAdapterPosition();

                if (listener != null) {
                    listener.onItemClick(v, selectedPosition, getItem(selectedPosition));
                }
            }
        });
    }
}
