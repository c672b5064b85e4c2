/*
 * Passes row clicks from HistoryAdapter to ChatSearchHistoryActivity.onHistoryItemClicked, casting
 * the untyped item to the V2TIMMessage the adapter holds. Long clicks use the shared default
 * handling.
 */
package com.meldenex.social.ui.im.search;

import android.view.View;

import com.tencent.imsdk.v2.V2TIMMessage;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

final class HistoryItemClickListener implements ItemListener {
    private final ChatSearchHistoryActivity activity;

    public HistoryItemClickListener(ChatSearchHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        // The cast relies on this listener being attached to HistoryAdapter, whose items are
        // V2TIMMessage.
        activity.onHistoryItemClicked(view, position, (V2TIMMessage) item);
    }
}
