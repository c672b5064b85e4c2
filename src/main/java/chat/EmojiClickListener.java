/*
 * Routes list item taps to the search emoji screen, casting each item's data to an emoji entry.
 * Long presses use the shared default handling instead.
 */
package chat;

import android.view.View;

import com.meldenex.social.net.model.response.EmojiItem;
import com.meldenex.social.ui.im.SearchEmojiActivity;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class EmojiClickListener implements ItemListener {
    public final SearchEmojiActivity activity;

    public EmojiClickListener(SearchEmojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        // Delegates to the helper's default, passing this listener along with the view, position
        // and data.
        return ItemListenerHelper.defaultLongClick(this, view, position, data);
    }

    @Override
    public final void onItemClick(View view, int position, Object data) {
        // The cast assumes the list holds only emoji items; any other data type throws
        // ClassCastException.
        activity.onEmojiItemClick(view, position, (EmojiItem) data);
    }
}
