/*
 * Shows each item's text in one TextView per row that is inflated from a layout the caller
 * chooses. The selected row is marked, and with boldSelected on its text is also drawn bold.
 * Clickability and margins are handled as in the image variant: the click listener is stripped
 * after the base bind, and margins are applied once lastItemMargin is positive. setData clears the
 * selection before replacing the items.
 */
package app.base2;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.ViewUtil;

import java.util.List;

public class TextListAdapter<T> extends SingleSelectPositionAdapter<T, TextListAdapter<T>.TextHolder> {
    @LayoutRes
    public final int layoutRes;
    @IdRes
    public final int textViewId;
    /**
     * When false, bind strips the click listener the base bind has just set.
     */
    public final boolean clickable;
    public boolean horizontal = true;
    /**
     * Only when true does bind touch the typeface; otherwise the layout's typeface is left alone.
     */
    public boolean boldSelected;
    public int firstItemMargin;
    public int lastItemMargin;
    public int itemMargin;

    public TextListAdapter(@LayoutRes int layoutRes, @IdRes int textViewId) {
        this(layoutRes, textViewId, true);
    }

    public void setBoldSelected(boolean boldSelected) {
        this.boldSelected = boldSelected;
    }

    public TextListAdapter(@LayoutRes int layoutRes, @IdRes int textViewId, boolean clickable) {
        this.layoutRes = layoutRes;
        this.textViewId = textViewId;
        this.clickable = clickable;
    }

    public void setLayoutSpacing(boolean horizontal, int firstItemMargin, int lastItemMargin, int itemMargin) {
        this.horizontal = horizontal;
        this.firstItemMargin = firstItemMargin;
        this.lastItemMargin = lastItemMargin;
        this.itemMargin = itemMargin;
    }

    @Override
    public void onBindViewHolder(@NonNull TextListAdapter<T>.TextHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!clickable) {
            // Runs after super, so it removes the listener that super set.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setFocusable(false);
        }

        // spacing is only applied once a last-item margin has been configured
        if (lastItemMargin > 0) {
            if (horizontal) {
                // The horizontal flag decides which two margin arguments are used. With 3 items,
                // row 0 gets firstItemMargin and itemMargin, row 1 gets 0 and itemMargin, and row
                // 2 gets 0 and lastItemMargin.
                ViewUtil.setMargins(holder.itemView, 0, position == 0 ? firstItemMargin : 0, 0, position == getItemCount() - 1 ? lastItemMargin : itemMargin);
            } else {
                ViewUtil.setMargins(holder.itemView, position == 0 ? firstItemMargin : 0, 0, position == getItemCount() - 1 ? lastItemMargin : itemMargin, 0);
            }
        }
    }

    @Override
    public void setData(@Nullable List<T> list) {
        // Reset before super so an index from the old list does not mark a row of the new one,
        // even when super returns early.
        selectedPosition = -1;
        super.setData(list);
    }

    @NonNull
    @Override
    public TextListAdapter<T>.TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new TextHolder(view);
    }

    public class TextHolder extends BaseViewHolder<T> {
        public final TextView textView;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so textViewId must name a view inside layoutRes.
            textView = itemView.findViewById(textViewId);
        }

        @Override
        public void bind(int position, T item) {
            // Null items show as empty text; any other item shows its toString.
            textView.setText(item != null ? item.toString() : "");
            itemView.setSelected(position == selectedPosition);
            if (boldSelected) {
                // Unselected rows are set back to NORMAL so a recycled holder does not stay bold.
                textView.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
