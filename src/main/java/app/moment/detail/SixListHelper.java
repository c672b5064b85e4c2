/*
 * Packs six objects, in argument order, into a raw List via ListHelper.toUnmodifiableList;
 * MomentDetailFragment uses it for its presenters.
 */
package app.moment.detail;

import app.imagepicker2.ListHelper;

import java.util.List;

public final class SixListHelper {
    public static List listOf(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        return ListHelper.toUnmodifiableList(new Object[]{obj, obj2, obj3, obj4, obj5, obj6});
    }
}
