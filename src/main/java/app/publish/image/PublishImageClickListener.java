/*
 * Routes taps on publish-image items to MomentPublishImagePresenter and leaves long presses to
 * ItemListenerHelper's default handling.
 */
package app.publish.image;

import app.picker.MediaItem;

import android.view.View;

import com.meldenex.social.ui.moment.publish.presenter.MomentPublishImagePresenter;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class PublishImageClickListener implements ItemListener {

    public final MomentPublishImagePresenter presenter;

    public PublishImageClickListener(MomentPublishImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }

    @Override
    public final void onItemClick(View v, int position, Object o) {
        // The data object must be a MediaItem or null; any other type throws ClassCastException
        // here.
        MediaItem item = (MediaItem) o;
        MomentPublishImagePresenter.dispatchImageClick(presenter, v, position, item);
    }
}
