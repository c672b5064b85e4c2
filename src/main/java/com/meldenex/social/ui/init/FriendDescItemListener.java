/*
 * Adapts ItemListener<String> callbacks to a FriendDescPresenter. Taps pass the row's view,
 * position and text to the static FriendDescPresenter.dispatchItemClick, and long presses fall
 * back to ItemListenerHelper.defaultLongClick.
 */
package com.meldenex.social.ui.init;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class FriendDescItemListener implements ItemListener<String> {
    public final FriendDescPresenter presenter;

    public FriendDescItemListener(FriendDescPresenter friendDescPresenter) {
        this.presenter = friendDescPresenter;
    }

    @Override
    public final void onItemClick(View view, int position, String item) {
        FriendDescPresenter.dispatchItemClick(presenter, view, position, item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, String item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }
}
