/*
 * Routes interest tag clicks to the group presenter: a click casts the item to IconTag and hands
 * it to GroupPresenter.dispatchInterestClick, and long clicks use ItemListenerHelper's default.
 */
package com.meldenex.social.ui.interesting.edit;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.model.IconTag;

public final class TagItemClickListener implements ItemListener {
    private final GroupPresenter presenter;

    public TagItemClickListener(GroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        // Any item that isn't an IconTag throws ClassCastException here.
        GroupPresenter.dispatchInterestClick(this.presenter, view, position, (IconTag) item);
    }
}
