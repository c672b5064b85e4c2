/*
 * Packs exactly four objects into an unmodifiable list that rejects nulls, using ListHelper.
 */
package app.imagepicker2;

import java.util.List;

public final class ListOfFour {
    public static List listOf(Object obj, Object obj2, Object obj3, Object obj4) {
        return ListHelper.toUnmodifiableList(new Object[]{obj, obj2, obj3, obj4});
    }
}
