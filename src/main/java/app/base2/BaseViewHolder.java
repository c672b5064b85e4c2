/*
 * Holder base that binds one item of type T, with a payload variant that by default falls back to
 * a full bind.
 */
package app.base2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public final View view;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        view = itemView;
    }

    public abstract void bind(int position, T item);

    public void bindWithPayloads(int position, T item, @NonNull List<Object> payloads) {
        // Payloads are ignored by default; override to apply partial updates.
        bind(position, item);
    }

    public void setSelectedState(boolean selected) {
        itemView.setSelected(selected);
    }
}
