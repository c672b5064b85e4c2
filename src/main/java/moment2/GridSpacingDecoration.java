/*
 * Adds a right gap of spacing pixels to each grid item except those in the last column, found by
 * adapter position modulo spanCount. Example with spanCount 3: positions 2, 5 and 8 get 0, all
 * others get spacing. The other three sides are left unchanged, and every item is assumed to fill
 * a single column.
 */
package moment2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position

        // 如果是最后一列，不设置右边间距
        if ((position % spanCount) == spanCount - 1) {
            outRect.right = 0;
        } else {
            outRect.right = spacing;
        }
    }
}
