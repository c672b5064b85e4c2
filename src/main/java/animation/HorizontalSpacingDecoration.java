/*
 * Sets horizontal insets for a row list: a leading inset on the first item, a trailing gap after
 * each item, and a separate trailing inset on the last item.
 */
package animation;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int firstOffset, middleOffset, lastOffset;

    public HorizontalSpacingDecoration(int firstOffset, int middleOffset, int lastOffset) {
        this.firstOffset = firstOffset;
        this.middleOffset = middleOffset;
        this.lastOffset = lastOffset;
    }

    /**
     * The last-item check runs after the general right inset so that it overrides it. A single
     * item gets firstOffset on the left and lastOffset on the right. The count comes from State,
     * not the adapter.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        if (position == 0) {
            outRect.left = firstOffset;
        }
        outRect.right = middleOffset;

        if (position == itemCount - 1) {
            outRect.right = lastOffset;
        }
    }
}
