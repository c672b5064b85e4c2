/*
 * Packs two objects, in argument order, into a raw List via ListHelper.toUnmodifiableList.
 */
package app.moment.detail;

import app.imagepicker2.ListHelper;

import java.util.List;

public final class PairListHelper {
    public static List listOf(Object obj, Object obj2) {
        return ListHelper.toUnmodifiableList(new Object[]{obj, obj2});
    }
}
