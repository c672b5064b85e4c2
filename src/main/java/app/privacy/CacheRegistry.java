/*
 * Holds four static, process-wide collections that any caller can read or change; clearAll empties
 * all of them together, and firstNonNull picks the first argument unless it is null.
 */
package app.privacy;

import com.meldenex.social.net.model.response.FollowStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CacheRegistry {

    public static final Set<Long>                longIds        = new HashSet<>();
    public static final Set<String>              stringIds      = new HashSet<>();
    public static final Map<Long, FollowStatus>  followStatuses = new HashMap<>();
    public static final Map<String, String>      stringMap      = new HashMap<>();

    public static void clearAll() {
        longIds.clear();
        stringIds.clear();
        followStatuses.clear();
        stringMap.clear();
    }

    public static <T> T firstNonNull(T a, T b) {
        // Returns b, which may itself be null, whenever a is null.
        return a != null ? a : b;
    }
}
