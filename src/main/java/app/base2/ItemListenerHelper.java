/*
 * Default long-click handler: it ignores the event and returns false, so the event is not
 * consumed.
 */
package app.base2;

import android.view.View;

public final class ItemListenerHelper {

    public static boolean defaultLongClick(ItemListener itemListener, View view, int position, Object item) {
        return false;
    }
}
