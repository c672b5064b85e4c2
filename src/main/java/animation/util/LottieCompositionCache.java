/*
 * Keeps parsed compositions in a least-recently-used cache keyed by string, shared through one
 * static instance. Null keys are ignored on both read and write, so a caller without a key always
 * misses the cache.
 */
package animation.util;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

/**
 * LRU cache for compositions.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LottieCompositionCache {

    /**
     * Capacity counts entries, since LruCache's default sizeOf is 1: adding a 21st distinct key
     * evicts the least recently used one.
     */
    public final LruCache<String, LottieComposition> cache = new LruCache<>(20);

    @VisibleForTesting
    public LottieCompositionCache() {
    }

    public static final LottieCompositionCache INSTANCE = new LottieCompositionCache();

    public static LottieCompositionCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        cache.evictAll();
    }

    @Nullable
    public LottieComposition get(@Nullable String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return cache.get(cacheKey);
    }

    public void put(@Nullable String cacheKey, LottieComposition composition) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, composition);
    }

    /**
     * Shrinking below the current entry count evicts least recently used entries at once.
     */
    public void resize(int size) {
        cache.resize(size);
    }
}
