/*
 * Wraps RecyclerView adapter change notifications so they can be called even while the list is
 * computing its layout. When the RecyclerView reports it is computing layout, the notification is
 * posted to a main-thread handler and runs after the current pass; otherwise it runs at once. Item
 * and range notifications are dropped when their positions fall outside the adapter's current item
 * count. The posted versions check that bound again when they run, against the count at that later
 * moment.
 */
package com.meldenex.social.util;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterUtil {

    /**
     * Handler bound to the main looper and shared by every posted notification, so queued
     * runnables run on the UI thread in the order they were posted.
     */
    public final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void notifyAllItems(RecyclerView.Adapter adapter) {
        adapter.notifyDataSetChanged();
    }

    public static void notifyItemSafe(int index, RecyclerView.Adapter adapter) {
        // Notifies only for an index in [0, getItemCount()); for example, with 5 items, index 5 or
        // -1 is ignored.
        if(index >= 0 && index < adapter.getItemCount()) {
            adapter.notifyItemChanged(index);
        }
    }

    public static void notifyItemRangeSafe(int startIndex, int count, RecyclerView.Adapter adapter) {
        // Checks the last touched position, startIndex + count - 1, against the item count; with
        // 10 items, start 8 and count 2 pass (last is 9), but count 3 is dropped.
        if(startIndex >= 0 && startIndex + count - 1 < adapter.getItemCount()) {
            adapter.notifyItemRangeChanged(startIndex, count);
        }
    }

    /**
     * RecyclerView正在计算布局时, 将刷新提交到主线程Handler中执行, 避免IllegalStateException
     *
     * @param list RecyclerView
     * @param adapter Adapter
     */
    public static void notifyAllPosted(RecyclerView list, RecyclerView.Adapter adapter) {
        if(list == null || adapter == null) {
            return;
        }

        if (list.isComputingLayout()) { // 说明RecyclerView正在计算布局
            MAIN_HANDLER.post(() -> notifyAllItems(adapter));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public static void notifyItemPosted(RecyclerView list, RecyclerView.Adapter adapter, int index) {
        if(list == null || adapter == null) {
            return;
        }

        if(list.isComputingLayout()) {
            // The bound is checked inside notifyItemSafe when the post runs, so items removed in
            // the meantime do not lead to an out-of-range notification.
            MAIN_HANDLER.post(() -> notifyItemSafe(index, adapter));
        } else if(index >= 0 && index < adapter.getItemCount()) {
            adapter.notifyItemChanged(index);
        }
    }

    public static void notifyItemRangePosted(RecyclerView list, RecyclerView.Adapter adapter, int startIndex, int count) {
        if(list == null || adapter == null) {
            return;
        }

        if(list.isComputingLayout()) {
            MAIN_HANDLER.post(() -> notifyItemRangeSafe(startIndex, count, adapter));
        } else if(startIndex >= 0 && startIndex + count - 1 < adapter.getItemCount()) {
            adapter.notifyItemRangeChanged(startIndex, count);
        }
    }


}
