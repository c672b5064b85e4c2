/*
 * Adds a user card to the base moment holder; binding runs the base bind first, then fills the
 * card with the same position and item.
 */
package app.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapter.HolderConfig;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.ui.moment.PageLoadPresenter;

public class MomentItemHolder extends MomentViewHolder {
    public final UserCardHolder userCard;

    public MomentItemHolder(@NonNull PageLoadPresenter presenter,
                            @NonNull View itemView,
                            @NonNull MomentFullListener listener,
                            @Nullable HolderConfig config, int holderType, int everyNColumnIsFullScreen) {
        super(presenter, itemView, listener, config, holderType, everyNColumnIsFullScreen);
        // The card gets the shared presenter, this holder, the item view and the listener, with
        // false as its last flag.
        userCard = new UserCardHolder(presenter, this, itemView, listener, false);
    }

    @Override
    public void bind(int position, MomentData item) {
        super.bind(position, item);

        userCard.bind(position, item);
    }
}
