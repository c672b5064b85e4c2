/*
 * Adapts the generic ItemListener interface to one PreviewPresenter. Clicks are cast to MediaItem
 * and passed, with the stored presenter, to the static PreviewPresenter.dispatchItemClick. Long
 * clicks use ItemListenerHelper's default handling.
 */
package app.preview;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.picker.MediaItem;

import com.meldenex.social.ui.album.imagepicker.preview.PreviewPresenter;

/** 将列表项点击转发给 PreviewPresenter */
public final class PreviewClickListener implements ItemListener {

    public final PreviewPresenter presenter;

    public PreviewClickListener(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(View v, int position, Object data) {
        // data that is not a MediaItem throws ClassCastException; a null passes the cast
        // unchanged.
        PreviewPresenter.dispatchItemClick(presenter, v, position, (MediaItem) data);
    }

    @Override
    public boolean onItemLongClick(View v, int position, Object data) {
        return ItemListenerHelper.defaultLongClick(this, v, position, data);
    }
}
