package gallery;

import android.view.View;

import com.meldenex.social.ui.profile.presenter.ProfileMomentPresenter;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

/**
 * Forwards taps on a moment image to the profile's moment presenter. Long clicks get the shared
 * default handling.
 */
public final class MomentAdapterListener implements ItemListener<String> {
    public final ProfileMomentPresenter presenter;

    public MomentAdapterListener(ProfileMomentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, int position, String image) {
        ProfileMomentPresenter.handleImageClick(presenter, view, position, image);
    }

    @Override
    public boolean onItemLongClick(View view, int position, String image) {
        return ItemListenerHelper.defaultLongClick(this, view, position, image);
    }
}
