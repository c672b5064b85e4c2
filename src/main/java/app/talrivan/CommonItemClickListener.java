package app.talrivan;

import android.view.View;

import com.meldenex.social.model.UserProfile;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

/**
 * Sends row clicks to CommonFragment. Items are cast to UserProfile, so the list must hold only
 * that type. Long clicks use the shared default.
 */
public final class CommonItemClickListener implements ItemListener {

    public final CommonFragment fragment;

    public CommonItemClickListener(CommonFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onItemClick(View view, int position, Object item) {
        fragment.onItemClick(view, position, (UserProfile) item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }


}
