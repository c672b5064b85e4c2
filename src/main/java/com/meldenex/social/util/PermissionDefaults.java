package com.meldenex.social.util;

public final class PermissionDefaults {

    /**
     * The callback passed here is neither stored nor invoked.
     */
    public static void setCallback(PermissionUtil.PermissionCallback callback) {
    }

    /**
     * What a PermissionCallback does on denial unless it handles it itself: nothing.
     */
    public static void onDenied(PermissionUtil.PermissionCallback callback) {
    }
}
