/*
 * Routes item taps in the activity detail list to the ActivityDetail screen. A click casts the
 * item to UserProfile and calls onUserClicked with the view and position. A long click is left to
 * ItemListenerHelper's default handling.
 */
package app.activitydetail;

import android.view.View;

import androidx.annotation.NonNull;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.activity.ActivityDetail;

public final class ActivityDetailClickListener implements ItemListener {
    @NonNull
    public final ActivityDetail activity;

    public ActivityDetailClickListener(@NonNull ActivityDetail activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }


    @Override
    public final void onItemClick(View view, int position, Object item) {
        // Any item that is not a UserProfile fails this cast with ClassCastException.
        activity.onUserClicked(view, position, (UserProfile) item);
    }
}
