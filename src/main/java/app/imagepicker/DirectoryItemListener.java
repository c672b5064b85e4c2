/*
 * Forwards a tap in the picker's folder list to DirectorySelectPresenter, passing the view,
 * position and folder unchanged. Long presses fall back to the shared handling in
 * ItemListenerHelper.
 */
package app.imagepicker;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.picker.MediaFolder;

import com.meldenex.social.ui.album.imagepicker.presenter.DirectorySelectPresenter;

// 点击目录：切换当前目录
public final class DirectoryItemListener implements ItemListener<MediaFolder> {

    public final DirectorySelectPresenter presenter;

    public DirectoryItemListener(DirectorySelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, int position, MediaFolder item) {
        presenter.selectDirectory(view, position, item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, MediaFolder item) {
        // The returned boolean tells the view whether the long press was consumed.
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }
}
