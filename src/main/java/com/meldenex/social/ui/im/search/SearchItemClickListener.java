/*
 * Forwards clicks on global search rows to ChatSearchActivity.onResultClick, with the item cast to
 * SearchItem, the type SearchResultAdapter holds. Long clicks fall back to the shared default
 * helper.
 */
package com.meldenex.social.ui.im.search;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

final class SearchItemClickListener implements ItemListener {
    private final ChatSearchActivity activity;

    public SearchItemClickListener(ChatSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        activity.onResultClick(view, position, (SearchItem) item);
    }
}
