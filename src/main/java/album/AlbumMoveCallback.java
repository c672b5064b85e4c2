/*
 * Drives long-press drag reordering of a RecyclerView list while keeping the last item fixed in
 * place. getMovementFlags gives the last position no movement, and onMove refuses moves onto or
 * from it, so with five items only positions 0 to 3 can trade places. An accepted move is applied
 * to the adapter first and then reported to the OnMoveListener. The swipe flags are always zero,
 * so swiping is off.
 */
package album;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseListAdapter;

//自定义RecyclerView item拖拽（上下左右移动）监听回调。分别重写
//    getMovementFlags()：设置可以拖拽和滑动的标志；
//
//    onMove()：拖拽和滑动交换或移动item；
//
//    isLongPressDragEnabled（）：是否支持长按拖拽；
public class AlbumMoveCallback extends ItemTouchHelper.Callback {
    /**
     * Reordered through moveItem, while the item count that marks the fixed last position is read
     * from the RecyclerView's adapter.
     */
    public final BaseListAdapter adapter;
    public final int dragFlags;
    public final OnMoveListener listener;

    public AlbumMoveCallback(final BaseListAdapter adapter, final int dragFlags, final OnMoveListener listener) {
        this.adapter = adapter;
        this.dragFlags = dragFlags;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (viewHolder.getAdapterPosition() == count - 1) {
            return 0;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder source, @NonNull final RecyclerView.ViewHolder target) {
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, reported for a holder that is being removed or is not
        // yet laid out, so there is no valid index to move.
        if (fromPosition == -1 || toPosition == -1) {
            return false;
        }
        if (fromPosition == toPosition) {
            return false;
        }
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (toPosition == count - 1) {
            return false;
        }
        if (fromPosition == count - 1) {
            return false;
        }
        // The adapter moves first, then the listener receives the same from and to indexes.
        adapter.moveItem(fromPosition, toPosition);
        listener.onItemMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    public interface OnMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }
}
