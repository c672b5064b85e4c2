/*
 * Packs exactly two objects into an unmodifiable list that rejects nulls, using ListHelper.
 */
package app.moment;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class ListOfTwo {
    public static List listOf(Object obj, Object obj2) {
        return ListHelper.toUnmodifiableList(new Object[]{obj, obj2});
    }
}
