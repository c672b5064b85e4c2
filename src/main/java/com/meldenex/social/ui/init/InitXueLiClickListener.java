/*
 * Routes list item clicks to InitXueLiPresenter. A click casts the item to String, so the items
 * must be Strings or the cast throws. It then passes the item, its view, its position and the held
 * presenter to the static onEducationSelected.
 */
package com.meldenex.social.ui.init;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class InitXueLiClickListener implements ItemListener {
    public final InitXueLiPresenter presenter;

    public InitXueLiClickListener(InitXueLiPresenter presenter) {
        this.presenter = presenter;
    }

    // Long clicks fall back to the listener's shared handling.
    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        InitXueLiPresenter.onEducationSelected(presenter, view, position, (String) item);
    }
}
