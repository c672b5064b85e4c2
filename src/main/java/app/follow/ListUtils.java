/*
 * Wraps the single item in an array and returns ListHelper.toUnmodifiableList's result for it.
 */
package app.follow;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class ListUtils {
    public static List singletonList(Object item) {
        return ListHelper.toUnmodifiableList(new Object[]{item});
    }
}
