/*
 * Wraps one object in a single-element list through ListHelper.toUnmodifiableList.
 */
package app.comment;

import app.imagepicker2.ListHelper;

import java.util.List;

public final class ListUtils {
    public static List listOf(Object a) {
        return ListHelper.toUnmodifiableList(new Object[]{a});
    }
}
