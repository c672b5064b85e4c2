/*
 * Copies an array into a read-only list and rejects null elements; the fixed-size listOf helpers
 * call it.
 */
package app.imagepicker2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ListHelper {
    /**
     * Elements are checked in order, so listOf(a, null, c, d) throws NullPointerException at the
     * second one and no list is returned. Later writes to objArr do not reach the result.
     */
    public static List toUnmodifiableList(Object[] objArr) {
        ArrayList arrayList = new ArrayList(objArr.length);
        for (Object obj : objArr) {
            arrayList.add(Objects.requireNonNull(obj));
        }
        // Callers get an unmodifiable view, so add or set on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(arrayList);
    }
}
