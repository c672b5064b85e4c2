/*
 * Sets vertical insets for a list: a top inset on each item, with a separate value for the first,
 * plus a bottom inset under only the last item.
 */
package animation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int firstTopOffset, topOffset, bottomOffset;

    public VerticalSpacingDecoration(int firstTopOffset, int topOffset, int bottomOffset) {
        this.firstTopOffset = firstTopOffset;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Super zeroes outRect, so bottom stays 0 for every item except the last.
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        // With an empty state there are no positions to place, so the zeroed insets are kept.
        if (itemCount == 0) return;

        if (position == 0) {
            outRect.top = firstTopOffset;
        } else {
            outRect.top = topOffset;
        }

        // With one item, it receives both firstTopOffset and bottomOffset.
        if (position == itemCount - 1) {
            outRect.bottom = bottomOffset;
        }

    }
}
