/*
 * Adapter for a single-select list of greeting messages followed by one trailing add tile.
 * getItemCount reserves the extra slot and getItemViewType maps it to VIEW_TYPE_ADD;
 * onCreateViewHolder inflates the add layout for every type except VIEW_TYPE_ITEM. Message rows
 * report close taps through the inherited itemListener, while the add tile uses the click listener
 * passed to the constructor.
 */
package app.sayhi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.SayHiMessage;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.widget.GradientTextView;

import app.base2.BaseViewHolder;
import app.base2.SingleSelectPositionAdapter;

public class SayHiAdapter extends SingleSelectPositionAdapter<SayHiMessage, BaseViewHolder<SayHiMessage>> {
    public static final int VIEW_TYPE_EMPTY = 0;

    public static final int VIEW_TYPE_ITEM = 1;

    public static final int VIEW_TYPE_ADD = 2;

    @NonNull
    public final View.OnClickListener addClickListener;

    public SayHiAdapter(@NonNull View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder<SayHiMessage> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new SayHiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.say_hi_item, parent, false));
        }
        return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.say_hi_item_add, parent, false));
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add tile, so an empty list still shows it. For example, 3 messages
        // give a count of 4.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are messages; position size (3 for three messages) is the add
        // tile.
        if (position < items.size()) {
            return VIEW_TYPE_ITEM;
        }
        return VIEW_TYPE_ADD;
    }

    public class SayHiViewHolder extends BaseViewHolder<SayHiMessage> {
        public final View sayHiIcon;

        public final GradientTextView contentView;

        public final View closeButton;

        public SayHiViewHolder(@NonNull View itemView) {
            super(itemView);
            sayHiIcon = itemView.findViewById(R.id.ai_say_hi_iv);
            contentView = itemView.findViewById(R.id.tv);
            closeButton = itemView.findViewById(R.id.close_btn);
        }

        @Override
        public void bind(int position, SayHiMessage item) {
            // A message with mId 0 gets gradient text and the icon; any other id hides the icon
            // and turns the gradient off.
            contentView.setEnableGradient(item.mId == 0);
            sayHiIcon.setVisibility(item.mId == 0 ? View.VISIBLE : View.GONE);
            contentView.setText(items.get(position).mContent);
            // INVISIBLE rather than GONE keeps the button's space, so default rows and other rows
            // share the same layout.
            closeButton.setVisibility(item.mIsDefault ? View.INVISIBLE : View.VISIBLE);
            ClickUtils.setDebouncedClickListener(closeButton, v -> onCloseClick(position, item, v));
        }

        /**
         * A close tap is delivered as onItemLongClick with the row's item, so whatever the
         * listener does on a long click runs for a close tap. Nothing happens if no listener is
         * set.
         */
        public final void onCloseClick(int position, SayHiMessage item, View v) {
            if (itemListener != null) {
                itemListener.onItemLongClick(v, position, item);
            }
        }

    }

    public class AddViewHolder extends BaseViewHolder<SayHiMessage> {
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, SayHiMessage item) {
            itemView.setOnClickListener(addClickListener);
            // Drops any long-click listener on the recycled view, leaving only the add click.
            itemView.setOnLongClickListener(null);
        }
    }
}
