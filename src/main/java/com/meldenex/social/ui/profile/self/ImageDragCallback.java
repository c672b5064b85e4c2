/*
 * Drives drag-to-reorder for the album list through ItemTouchHelper, started by a long press. A
 * drag can start on any row except position 0 and rows whose adapter item is null. A move is
 * accepted only when the target is also neither position 0 nor a null item, and the adapter then
 * moves the item. When a drag ends, clearView notifies the DragEndListener; swipe flags are always
 * 0, so rows cannot be swiped.
 */
package com.meldenex.social.ui.profile.self;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.util.Log;

public class ImageDragCallback extends ItemTouchHelper.Callback {
    public interface DragEndListener {
        void onDragEnd();
    }

    public final DragEndListener dragEndListener;
    public final SelfProfileAlbumAdapter adapter;
    /**
     * Directions passed to makeMovementFlags as the drag flags of every draggable row.
     */
    public final int dragFlags;

    public ImageDragCallback(SelfProfileAlbumAdapter adapter, int dragFlags, DragEndListener dragEndListener) {
        this.adapter = adapter;
        this.dragFlags = dragFlags;
        this.dragEndListener = dragEndListener;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs at the end of every drag, including one where no move was accepted, so the listener
        // cannot assume the order changed.
        dragEndListener.onDragEnd();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        int index = viewHolder.getAdapterPosition();
        // Position 0 and null items return 0, so ItemTouchHelper never starts a drag on them.
        if (index == 0 || adapter.getItem(index) == null) {
            // 第一项和空项不可拖动
            return 0;
        } else {
            return makeMovementFlags(dragFlags, 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        // Dragging the item at 3 over position 0 returns false and nothing moves. Dragging it over
        // a non-null item at 2 moves it from 3 to 2 and returns true.
        if (to == 0 || adapter.getItem(to) == null) {
            // 不能拖到第一项或空项的位置
            return false;
        } else if (from == 0) {
            // 第一项不可拖动
            return false;
        } else {
            adapter.moveItem(from, to);
            Log.verbose("MomentPublishImagePresenter", "交换 " + from + " " + to);
            return true;
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
