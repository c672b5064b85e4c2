/*
 * Wraps one object in a one-element list built by ListHelper; the fragment uses it for its
 * presenter list.
 */
package avatar.ui;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class ListUtils {
    public static List asList(Object item) {
        return ListHelper.toUnmodifiableList(new Object[]{item});
    }
}
