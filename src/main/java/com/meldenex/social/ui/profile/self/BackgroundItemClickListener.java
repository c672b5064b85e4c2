/*
 * Adapts clicks on a background list to a BackgroundLoadCallback. A click goes to the static
 * dispatchItemClick together with the stored callback. A long click falls through to
 * ItemListenerHelper's default handling.
 */
package com.meldenex.social.ui.profile.self;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.net.model.response.BackgroundListData;

public final class BackgroundItemClickListener implements ItemListener<BackgroundListData.Background> {
    public BackgroundItemClickListener(BackgroundLoadCallback listener) {
        this.listener = listener;
    }


    @Override
    public final void onItemClick(View view, int position, BackgroundListData.Background data) {
        BackgroundLoadCallback.dispatchItemClick(this.listener, view, position, data);
    }

    @Override
    public boolean onItemLongClick(View view, int position, BackgroundListData.Background data) {
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }


    /**
     * Set once in the constructor and handed unchanged to every dispatched click.
     */
    public final BackgroundLoadCallback listener;
}
