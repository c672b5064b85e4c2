/*
 * Routes a tap on a list item to the follow-me presenter's handleItemClick, casting the item data
 * to FollowMessageData. Long presses go to ItemListenerHelper.defaultLongClick instead.
 */
package app.follow;

import android.view.View;

import com.meldenex.social.net.model.response.FollowMessageData;
import com.meldenex.social.ui.moment.msg.follow.followme.FollowMeMessageLoadPresenter;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class FollowMeClickListener implements ItemListener {
    public final FollowMeMessageLoadPresenter presenter;

    public FollowMeClickListener(FollowMeMessageLoadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onItemLongClick(View v, int pos, Object data) {
        return ItemListenerHelper.defaultLongClick(this, v, pos, data);
    }

    @Override
    public final void onItemClick(View view, int index, Object data) {
        // The cast throws ClassCastException if the list ever passes data of another type.
        this.presenter.handleItemClick(view, index, (FollowMessageData) data);
    }
}
