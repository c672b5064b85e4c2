/*
 * Packs four objects, in argument order, into a raw List via ListHelper.toUnmodifiableList.
 */
package app.moment.detail;

import app.imagepicker2.ListHelper;

import java.util.List;

public final class QuadListHelper {
    public static List listOf(Object obj, Object obj2, Object obj3, Object obj4) {
        return ListHelper.toUnmodifiableList(new Object[]{obj, obj2, obj3, obj4});
    }
}
