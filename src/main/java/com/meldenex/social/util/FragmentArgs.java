/*
 * All writes go through argumentsOf, which creates the bundle on demand, while reads never create
 * one. Values go into and come from the very Bundle the fragment holds, so a later put with the
 * same key overwrites the earlier value.
 */
package com.meldenex.social.util;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Reads and writes a fragment's arguments. Writing adds to the bundle the fragment already has (or
 * gives it a new one), so it also works on a fragment that is already added; a null fragment is
 * skipped. Reading from a fragment without arguments gives the default.
 */
public final class FragmentArgs {

    @Nullable
    private static Bundle argumentsOf(@Nullable Fragment fragment) {
        // No fragment means nothing to write to, so every put does nothing.
        if (fragment == null) return null;
        Bundle args = fragment.getArguments();
        if (args == null) {
            // The new bundle is attached before it is returned, so the caller's put lands in the
            // fragment's own arguments.
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    public static void putString(@Nullable Fragment fragment, String key, String value) {
        Bundle args = argumentsOf(fragment);
        if (args != null) args.putString(key, value);
    }

    public static void putArgument(@Nullable Fragment fragment, String key, String value) {
        putString(fragment, key, value);
    }

    public static void putBoolean(@Nullable Fragment fragment, String key, boolean value) {
        Bundle args = argumentsOf(fragment);
        if (args != null) args.putBoolean(key, value);
    }

    public static void putInt(@Nullable Fragment fragment, String key, int value) {
        Bundle args = argumentsOf(fragment);
        if (args != null) args.putInt(key, value);
    }

    public static void putParcelable(@Nullable Fragment fragment, String key, Parcelable value) {
        Bundle args = argumentsOf(fragment);
        if (args != null) args.putParcelable(key, value);
    }

    /**
     * A key stored under another type also gives the default, as Bundle.getInt does.
     */
    public static int getInt(@NonNull Fragment fragment, String key, int defaultValue) {
        Bundle args = fragment.getArguments();
        return args == null ? defaultValue : args.getInt(key, defaultValue);
    }

    @Nullable
    public static Parcelable getParcelable(@NonNull Fragment fragment, String key) {
        Bundle args = fragment.getArguments();
        // Null both for a missing key and when the fragment has no arguments.
        return args == null ? null : args.getParcelable(key);
    }

    @Nullable
    @SuppressWarnings("deprecation")
    public static Object get(@NonNull Fragment fragment, String key) {
        // Returns the raw value of any type; null both for a missing key and for a stored null.
        Bundle args = fragment.getArguments();
        return args == null ? null : args.get(key);
    }

    @Nullable
    public static Object getArgument(@NonNull Fragment fragment, String key) {
        return get(fragment, key);
    }
}
