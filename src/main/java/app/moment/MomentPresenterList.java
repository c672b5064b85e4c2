/*
 * Packs exactly four objects into an unmodifiable list that rejects nulls, using ListHelper; it
 * serves this screen's presenters.
 */
package app.moment;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class MomentPresenterList {
    public static List listOf(Object obj, Object obj2, Object obj3, Object obj4) {
        return ListHelper.toUnmodifiableList(new Object[]{obj, obj2, obj3, obj4});
    }
}
