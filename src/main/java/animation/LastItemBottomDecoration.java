/*
 * Adds bottomOffset below only the adapter's last item, for example to leave room under a list.
 */
package animation;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LastItemBottomDecoration extends RecyclerView.ItemDecoration {
    public final int bottomOffset;

    public LastItemBottomDecoration(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Super clears outRect first, so items other than the last keep zero insets.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // Without an adapter there is no item count to compare against, so nothing is added.
        if (parent.getAdapter() == null) return;
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomOffset;
        }
    }
}
