/*
 * Item listener for comment rows: a tap passes the row position and its CommentData to the detail
 * presenter, and a long press falls back to the shared default handler.
 */
package app.moment.detail2;

import android.view.View;

import com.meldenex.social.net.model.response.CommentData;
import com.meldenex.social.ui.moment.detail.presenter.MomentDetailLoadPresenter;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

/**
 * Routes a tap on a comment row to the detail presenter, which replies to that comment.
 */
public final class CommentAdapterListener implements ItemListener<CommentData> {
    public final MomentDetailLoadPresenter presenter;

    public CommentAdapterListener(MomentDetailLoadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, int position, CommentData item) {
        // The tapped view is not passed on; the presenter gets only the position and the item.
        presenter.onCommentClick(position, item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, CommentData item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }
}
