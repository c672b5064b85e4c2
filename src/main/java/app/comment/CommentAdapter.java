/*
 * Paged comment-list adapter that builds one kind of row, CommentViewHolder, and leaves any other
 * view type to LoadMoreAdapter.
 */
package app.comment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import comment.CommentMessage;

public class CommentAdapter extends LoadMoreAdapter<CommentMessage, BaseViewHolder<CommentMessage>> {
    /**
     * Passed to each holder, where it shows or hides the like and reply groups and picks the
     * pronoun in the status line.
     */
    public final boolean showActions;
    public final CommentActionListener listener;

    public CommentAdapter(
        @NonNull PageLoadPresenter presenter,
        boolean showActions,
        CommentActionListener listener) {

        super(presenter);

        this.showActions = showActions;
        this.listener = listener;

        // Registers the empty-state layout with the base adapter.
        setEmptyLayout(R.layout.comment_empty2);
    }

    @Override
    public int resolveItemType(int position) {
        return TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public BaseViewHolder<CommentMessage> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DEFAULT) {
            return new CommentViewHolder(presenter,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_message_list_item, parent, false),
                showActions,
                listener);
        }

        // Any view type other than TYPE_DEFAULT is created by the superclass.
        return super.onCreateViewHolder(parent, viewType);
    }
}
