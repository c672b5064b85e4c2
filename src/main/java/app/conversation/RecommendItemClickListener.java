/*
 * Bridges the adapter's item callbacks to a RecommendHolder. A tap casts the item to UserProfile
 * and lets the holder track it and open a chat, while a long press goes to ItemListenerHelper's
 * default handling.
 */
package app.conversation;

import android.app.Activity;
import android.view.View;

import com.meldenex.social.model.UserProfile;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class RecommendItemClickListener implements ItemListener {
    public final RecommendHolder holder;
    public final Activity activity;
    public RecommendItemClickListener(RecommendHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }

    @Override
    public final void onItemClick(View view, int position, Object data) {
        RecommendHolder.dispatchItemClick(holder, activity, view, position, (UserProfile) data);
    }
}
