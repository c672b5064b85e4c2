/*
 * Computes per-item insets that give a grid RecyclerView equal gaps of spacing pixels between
 * cells. Each cell's column comes from its adapter position modulo spanCount. With includeEdge,
 * the outer border also gets spacing and every row gets a bottom inset. Without it, only inner
 * gaps are produced, and each row after the first gets a top inset.
 */
package animation;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Left and right split the spacing so that adjacent cells together add up to spacing. With
     * spanCount 3 and spacing 30 including edges: column 0 gets 30/10, column 1 gets 20/20, column
     * 2 gets 10/30. Multiplying before dividing keeps integer rounding small.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges the same example gives 0/20, 10/10 and 20/0, so the outer columns
            // touch the border.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
