/*
 * Connects suggestion-list rows to InitSchoolPresenter. A tap passes the row's text to
 * onSchoolSelected, which calls fillSchool to put it in the school field, and long presses fall
 * back to ItemListenerHelper.defaultLongClick.
 */
package com.meldenex.social.ui.init;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class SchoolItemListener implements ItemListener<String> {
    public final InitSchoolPresenter presenter;

    public SchoolItemListener(InitSchoolPresenter schoolPresenter) {
        this.presenter = schoolPresenter;
    }

    @Override
    public final void onItemClick(View view, int position, String item) {
        InitSchoolPresenter.onSchoolSelected(presenter, view, position, item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, String item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }
}
