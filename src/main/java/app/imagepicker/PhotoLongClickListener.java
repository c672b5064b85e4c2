/*
 * Item listener for picker photos: a tap hands the view, position and item to the presenter's
 * static selection toggle, and a long press goes to the shared default handler.
 */
package app.imagepicker;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.picker.MediaItem;

import com.meldenex.social.ui.album.imagepicker.presenter.PhotoPickerPresenter;

// 选中状态变化后同步到 PickerViewModel
public final class PhotoLongClickListener implements ItemListener<MediaItem> {

    public final PhotoPickerPresenter presenter;

    public PhotoLongClickListener(PhotoPickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, int position, MediaItem data) {
        // The presenter is passed in explicitly because the toggle is a static method of
        // PhotoPickerPresenter.
        PhotoPickerPresenter.dispatchToggleSelected(presenter, view, position, data);
    }

    @Override
    public boolean onItemLongClick(View view, int position, MediaItem data) {
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }
}
