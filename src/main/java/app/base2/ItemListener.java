/*
 * Click and long-click callbacks that receive the item's view, position and data.
 */
package app.base2;

import android.view.View;

public interface ItemListener<T> {

    void onItemClick(View view, int position, T item);

    boolean onItemLongClick(View view, int position, T item);
}
