/*
 * Ties one moment and its adapter position to an album image list, so that a tap on an image goes
 * to MomentImageHolder.dispatchImageClick along with that context. Long presses fall back to
 * ItemListenerHelper.defaultLongClick.
 */
package app.base;

import android.view.View;

import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.MomentData;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class AlbumItemListener implements ItemListener<AlbumData> {
  /**
   * Position captured when the listener is built. It is passed on as is at click time and is not
   * read again from a holder.
   */
  public final int position;
  public final MomentData moment;
  public final MomentImageHolder adapter;

  public AlbumItemListener(MomentImageHolder adapter, int adapterPosition, MomentData moment) {
    this.adapter = adapter;
    this.position = adapterPosition;
    this.moment = moment;
  }

  @Override
  public boolean onItemLongClick(View anchor, int index, AlbumData data) {
    return ItemListenerHelper.defaultLongClick(this, anchor, index, data);
  }

  @Override
  public final void onItemClick(View anchor, int index, AlbumData data) {
    MomentImageHolder.dispatchImageClick(
        adapter,
        position,
        moment,
        anchor,
        index,
        data);
  }
}
