/*
 * Forwards taps on items of a list of strings to a comment presenter, and leaves long presses to
 * the shared default handling.
 */
package app.moment.detail2;

import android.view.View;

import com.meldenex.social.ui.moment.detail.presenter.MomentDetailCommentPresenter;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class CommentClickListener implements ItemListener {
    public final MomentDetailCommentPresenter presenter;

    public CommentClickListener(MomentDetailCommentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(View view, int position, Object data) {
        // The item's data must be a String, or this cast throws ClassCastException.
        presenter.onRecommendSelected(view, position, (String) data);
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        // There is no comment-specific long-press handling, so the shared helper's result is
        // returned unchanged.
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }
}
