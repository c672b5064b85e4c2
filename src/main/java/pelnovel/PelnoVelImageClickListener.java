/*
 * Item listener that forwards image clicks to the publish-image presenter's static handler and
 * leaves long clicks to the shared default.
 */
package pelnovel;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.picker.MediaItem;

import com.meldenex.social.ui.pelnovel.PelnoVelPublishImagePresenter;

public final class PelnoVelImageClickListener implements ItemListener {
  public final PelnoVelPublishImagePresenter presenter;

  public PelnoVelImageClickListener(PelnoVelPublishImagePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onItemClick(View view, int position, Object item) {
    // The item is cast to MediaItem, so a list holding any other item type throws
    // ClassCastException on click.
    PelnoVelPublishImagePresenter.handleImageClick(presenter, view, position, (MediaItem)item);
  }

  @Override
  public boolean onItemLongClick(View view, int position, Object data) {
    return ItemListenerHelper.defaultLongClick(this, view, position, data);
  }
}
