package app.config;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

/**
 * Developer settings of this install (test backend url, network delay switch ...), kept in the
 * shared MMKV store so they survive restarts.
 */
public final class AppConfig {

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    @Nullable
    public static String getString(String key, @Nullable String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static void putString(String key, @Nullable String value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
