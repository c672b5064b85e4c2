/*
 * Adapter for the follow-message list. Every position reports TYPE_DEFAULT, so each row is a
 * FollowMessageViewHolder inflated from follow_message_list_item and given the adapter's presenter
 * and MomentBasicInfoListener. The follow_emp layout is registered at construction as the
 * empty-list view.
 */
package app.follow;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.FollowMessageData;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import app.base.MomentBasicInfoListener;

import app.base2.BaseViewHolder;

public class FollowMessageAdapter extends LoadMoreAdapter<FollowMessageData, BaseViewHolder<FollowMessageData>> {
    public final MomentBasicInfoListener actions;

    public FollowMessageAdapter(@NonNull PageLoadPresenter presenter, MomentBasicInfoListener actions) {
        super(presenter);
        this.actions = actions;
        setEmptyLayout(R.layout.follow_emp);
    }

    @Override
    public int resolveItemType(int index) {
        return TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public BaseViewHolder<FollowMessageData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_DEFAULT is left to LoadMoreAdapter's own implementation.
        switch (viewType) {
            case TYPE_DEFAULT:
                return new FollowMessageViewHolder(presenter, LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_message_list_item, parent, false), actions);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
