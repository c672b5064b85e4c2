/*
 * Wraps one item in a one-element list through ListHelper.toUnmodifiableList. The raw return type
 * lets callers assign the result to a typed list without a cast.
 */
package moment2;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class SingleItemLists {
    public static List listOf(Object item) {
        return ListHelper.toUnmodifiableList(new Object[]{item});
    }
}
