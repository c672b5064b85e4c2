/*
 * Bridges the grid's item listener to AvatarTypeCallback. A click casts the item to an avatar
 * animation type and forwards it so the next button's state is refreshed. Long clicks get
 * ItemListenerHelper's default handling.
 */
package avatar.ui;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.net.model.response.AvatarAnimTypeData;

public final class StyleItemClickListener implements ItemListener {
    public final AvatarTypeCallback callback;

    public StyleItemClickListener(AvatarTypeCallback avatarTypeCallback) {
        this.callback = avatarTypeCallback;
    }

    @Override
    public final void onItemClick(View itemView, int position, Object item) {
        // The cast throws ClassCastException if the adapter passes an item of any other type.
        AvatarTypeCallback.onItemClick(this.callback, itemView, position, (AvatarAnimTypeData.AvatarAnimType)item);
    }

    @Override
    public boolean onItemLongClick(View itemView, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, itemView, position, item);
    }
}
