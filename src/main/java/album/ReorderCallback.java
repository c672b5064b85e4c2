/*
 * Lets a RecyclerView list be reordered by long-press dragging with the last item pinned: that
 * item gets no movement flags and cannot be a move target or source. Each accepted move goes to
 * adapter.moveItem, is logged with both indexes, and is then passed to the listener. Swiping is
 * off because the swipe flags are zero.
 */
package album;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseListAdapter;

import com.meldenex.social.util.Log;

public class ReorderCallback extends ItemTouchHelper.Callback {
    public final BaseListAdapter adapter;
    /**
     * dragFlags and listener are not final, so they can be replaced after construction;
     * getMovementFlags reads dragFlags on every call.
     */
    public int dragFlags;
    public AlbumMoveCallback.OnMoveListener listener;

    public ReorderCallback(final BaseListAdapter adapter, final int dragFlags, AlbumMoveCallback.OnMoveListener listener) {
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
    public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder source, @NonNull final RecyclerView.ViewHolder target) {
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        int count = recyclerView.getAdapter().getItemCount();
        // With a count of 4, indexes 0 to 2 may swap among themselves; any move that touches index
        // 3 is rejected.
        if (toPosition == count - 1) {
            return false;
        }
        if (fromPosition == count - 1) {
            return false;
        }
        adapter.moveItem(fromPosition, toPosition);
        Log.verbose("MomentPublishImagePresenter", "交换 " + fromPosition + " " + toPosition);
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
