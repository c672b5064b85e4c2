/*
 * Wraps three items, in the given order, in a list through ListHelper.toUnmodifiableList. The raw
 * return type lets callers assign the result to a typed presenter list.
 */
package moment2;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class TripleLists {
    public static List listOf(Object item1, Object item2, Object item3) {
        return ListHelper.toUnmodifiableList(new Object[]{item1, item2, item3});
    }
}
