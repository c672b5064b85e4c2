/*
 * Bridges the adapter's item listener to the fragment: clicks are forwarded with the item cast to
 * QuizQuestion, and long clicks use the shared default handling.
 */
package app.calrevan;

import android.view.View;

import com.meldenex.social.model.QuizQuestion;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class ItemClickAdapterListener implements ItemListener {
  public final TalriVanCompareFragment owner;

  public ItemClickAdapterListener(TalriVanCompareFragment owner) {

    this.owner = owner;
  }

  @Override
  public boolean onItemLongClick(View v, int pos, Object item) {
    return ItemListenerHelper.defaultLongClick(this, v, pos, item);
  }

  @Override
  public final void onItemClick(View v, int pos, Object item) {
    owner.onAdapterItemClick(v, pos, (QuizQuestion) item);
  }
}
