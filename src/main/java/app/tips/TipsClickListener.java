/*
 * Adapts list item clicks to TipsActivity. A click passes the view, position and item, cast to
 * String, to TipsActivity.callItemClick, while a long click falls back to ItemListenerHelper's
 * default.
 */
package app.tips;

import android.view.View;

import com.meldenex.social.ui.tips.TipsActivity;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class TipsClickListener implements ItemListener {
    public final TipsActivity activity;

    public TipsClickListener(TipsActivity tipsActivity) {
        this.activity = tipsActivity;
    }

    @Override
    public final void onItemClick(View view, int i, Object obj) {
        // An item that is not a String throws ClassCastException here.
        TipsActivity.callItemClick(this.activity, view, i, (String) obj);
    }

    @Override
    public boolean onItemLongClick(View view, int i, Object obj) {
        return ItemListenerHelper.defaultLongClick(this, view, i, obj);
    }
}
