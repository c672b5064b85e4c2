/*
 * Routes list item clicks for the emotional status step. A click casts the item to String, so the
 * list's items must be Strings or the cast throws. It then hands the item, its view and its
 * position to InitEmotionalStatusPresenter.dispatchItemClick along with the held presenter.
 */
package com.meldenex.social.ui.init;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class InitEmotionalStatusClickListener implements ItemListener {
    public final InitEmotionalStatusPresenter presenter;

    public InitEmotionalStatusClickListener(InitEmotionalStatusPresenter presenter) {
        this.presenter = presenter;
    }

    // Long clicks fall back to the listener's shared handling.
    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        InitEmotionalStatusPresenter.dispatchItemClick(presenter, view, position, (String) item);
    }
}
