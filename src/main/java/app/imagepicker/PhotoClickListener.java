/*
 * Hands each photo tap in the picker grid to the static PhotoPickerPresenter.dispatchPhotoClick,
 * together with the presenter and the two settings fixed at construction. Long presses fall back
 * to the default handling in ItemListenerHelper.
 */
package app.imagepicker;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.picker.MediaItem;

import com.meldenex.social.ui.album.imagepicker.presenter.PhotoPickerPresenter;

// 点击照片：单选裁剪时直接返回，否则打开预览
public final class PhotoClickListener implements ItemListener<MediaItem> {

    public final PhotoPickerPresenter presenter;
    /**
     * Both settings are fixed at construction and passed on every click, so a different limit
     * needs a new listener.
     */
    public final boolean finishIfMaxItemSelected;
    public final int maxCount;

    public PhotoClickListener(PhotoPickerPresenter presenter, boolean finishIfMaxItemSelected, int maxCount) {
        this.presenter = presenter;
        this.finishIfMaxItemSelected = finishIfMaxItemSelected;
        this.maxCount = maxCount;
    }

    @Override
    public void onItemClick(View view, int position, MediaItem data) {
        // The presenter is passed as an argument to a static dispatcher rather than called through
        // its own instance.
        PhotoPickerPresenter.dispatchPhotoClick(presenter, finishIfMaxItemSelected, maxCount, view, position, data);
    }

    @Override
    public boolean onItemLongClick(View view, int position, MediaItem data) {
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }
}
