/*
 * Adapts list item clicks to the group presenter: a click casts the item to an interest group and
 * passes it, with the view and position, to GroupPresenter.dispatchGroupClick, while long clicks
 * fall back to ItemListenerHelper's default.
 */
package com.meldenex.social.ui.interesting.edit;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.model.InterestsGroupConfig;

public final class GroupItemClickListener implements ItemListener {
    private final GroupPresenter presenter;

    public GroupItemClickListener(GroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        // An item of any other type fails the cast with a ClassCastException.
        GroupPresenter.dispatchGroupClick(this.presenter, view, position, (InterestsGroupConfig.InterestGroup) item);
    }
}
