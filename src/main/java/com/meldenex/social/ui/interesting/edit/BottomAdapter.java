/*
 * Shows the interests currently picked as a list whose rows carry a name, a Glide-loaded icon and
 * a delete button. addItem and removeItem keep the list unique by name, insert new entries at the
 * top and notify only the changed position. Tapping delete does not touch the list itself; it
 * hands the interest to the ItemRemoveListener, so the owner decides whether to call removeItem.
 */
package com.meldenex.social.ui.interesting.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.util.ClickUtils;
import com.bumptech.glide.Glide;

public class BottomAdapter extends BaseListAdapter<IconTag, BottomAdapter.BottomViewHolder> {

    private final Context context;
    private final ItemRemoveListener listener;

    public BottomAdapter(@NonNull Context context, @NonNull ItemRemoveListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BottomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_interesting_bottom_item, parent, false);
        return new BottomViewHolder(view);
    }

    public void addItem(IconTag item) {
        // Matching is by name, so an interest whose name is already present is ignored; for
        // example, list [A, B] plus B stays [A, B].
        if (InterestListUtils.indexOf(items, item) < 0) {
            items.add(0, item);
            notifyItemInserted(0);
        }
    }

    public void removeItem(IconTag item) {
        int index = InterestListUtils.indexOf(items, item);
        // A negative index means no name matched, so nothing is removed or notified.
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public class BottomViewHolder extends BaseViewHolder<IconTag> {
        private final TextView nameView;
        private final ImageView iconView;
        private final View deleteButton;
        public BottomViewHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.interesting_tv);
            iconView = view.findViewById(R.id.interesting_icon);
            deleteButton = view.findViewById(R.id.interesting_delete_btn);
        }

        @Override
        public void bind(int position, IconTag item) {
            // A null entry returns early, leaving the row showing whatever it was last bound to.
            if (item == null) {
                return;
            }
            nameView.setText(item.mName);
            Glide.with(context)
                    .load(item.mIcon)
                    .placeholder(R.drawable.tag_ico_null)
                    .into(iconView);
            // Debounced against rapid repeat taps; the listener is set again on every bind, so it
            // refers to the row's current interest.
            ClickUtils.setDebouncedClickListener(deleteButton, (v) -> onDeleteClick(item, v));
        }

        private void onDeleteClick(IconTag item, View v) {
            listener.onItemRemove(item);
        }
    }

    public interface ItemRemoveListener {
        void onItemRemove(IconTag item);
    }
}
