package com.meldenex.social.util;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Null-safe collection helpers. A null collection counts as empty everywhere.
 */
public final class CollectionUtils {

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean hasItems(@Nullable Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static int size(@Nullable Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(@Nullable Collection<?> collection) {
        return size(collection);
    }

    public static int getSize(@Nullable Collection<?> collection) {
        return size(collection);
    }

    /** Same size and equal items in the same order; null equals an empty list. */
    public static boolean isEqual(@Nullable List<?> a, @Nullable List<?> b) {
        if (a == b) return true;
        if (size(a) != size(b)) return false;
        if (a == null || b == null) return true;
        for (int i = 0; i < a.size(); i++) {
            if (!Objects.equals(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    public static boolean isSameList(@Nullable List<?> a, @Nullable List<?> b) {
        return isEqual(a, b);
    }

    public static boolean isSame(@Nullable List<?> a, @Nullable List<?> b) {
        return isEqual(a, b);
    }

    /** Same items as many times each, in any order. */
    public static boolean isSameElements(@Nullable Collection<?> a, @Nullable Collection<?> b) {
        if (size(a) != size(b)) return false;
        if (a == null || b == null) return true;
        Map<Object, Integer> counts = new HashMap<>();
        for (Object item : a) {
            counts.merge(item, 1, Integer::sum);
        }
        for (Object item : b) {
            Integer count = counts.get(item);
            if (count == null || count == 0) return false;
            counts.put(item, count - 1);
        }
        return true;
    }

    /** Whether any item of candidates is in collection. */
    public static boolean containsAny(@Nullable Collection<?> collection, @Nullable Collection<?> candidates) {
        if (isEmpty(collection) || isEmpty(candidates)) return false;
        for (Object candidate : candidates) {
            if (collection.contains(candidate)) return true;
        }
        return false;
    }

    public static boolean hasNonNullItem(@Nullable Collection<?> collection) {
        if (collection == null) return false;
        for (Object item : collection) {
            if (item != null) return true;
        }
        return false;
    }

    /** Drops null items in place. */
    public static void removeNulls(@Nullable Collection<?> collection) {
        if (collection == null) return;
        Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) iterator.remove();
        }
    }

    /** Makes a list from the server safe to index: its null items are dropped in place. */
    public static void normalize(@Nullable List<?> list) {
        removeNulls(list);
    }

    /**
     * Sorts list in place by each item's position in order; items not in order keep their
     * relative order after the known ones.
     */
    public static <T> void sortByOrder(@Nullable List<T> list, @Nullable List<T> order) {
        if (list == null || list.size() < 2 || order == null) return;
        list.sort((x, y) -> Integer.compare(rank(order, x), rank(order, y)));
    }

    private static <T> int rank(List<T> order, T item) {
        int index = order.indexOf(item);
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
