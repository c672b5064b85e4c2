/*
 * Routes row clicks to the comment presenter and leaves long clicks to the shared default
 * handling.
 */
package app.comment;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.ui.moment.msg.comment.CommentMessageLoadPresenter;

import comment.CommentMessage;

public final class CommentItemListener implements ItemListener {

    public final CommentMessageLoadPresenter presenter;

    public CommentItemListener(CommentMessageLoadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        // The item is cast to CommentMessage, so an item of any other type throws
        // ClassCastException.
        CommentMessageLoadPresenter.dispatchCommentClick(presenter, view, position, (CommentMessage) item);
    }
}
