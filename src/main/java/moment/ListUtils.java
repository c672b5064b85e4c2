/*
 * Builds an unmodifiable three-element list by packing the arguments into an array.
 */
package moment;

import java.util.List;

import app.imagepicker2.ListHelper;

/**
 * {@link ListHelper}别名。
 */
public final class ListUtils {
    public static List listOf(Object a, Object b, Object c) {
        return ListHelper.toUnmodifiableList(new Object[]{a, b, c});
    }
}
