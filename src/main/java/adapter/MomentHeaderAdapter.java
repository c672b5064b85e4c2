package adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import adapters.MomentBaseAdapter;
import app.base.MomentFullListener;

/**
 * The current user's own moment list; it differs from another user's list only in which
 * presenter paths it takes, so it keeps the base header.
 */
public class MomentHeaderAdapter extends MomentBaseAdapter {

    public MomentHeaderAdapter(@NonNull PageLoadPresenter presenter, @NonNull MomentFullListener actionListener,
                               @Nullable UserProfile userInfo) {
        super(presenter, actionListener, userInfo);
    }
}
