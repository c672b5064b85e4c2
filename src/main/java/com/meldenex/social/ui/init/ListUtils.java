/*
 * Wraps one object in a one-element list using ListHelper.toUnmodifiableList.
 */
package com.meldenex.social.ui.init;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class ListUtils {
    public static List toList(Object item) {
        return ListHelper.toUnmodifiableList(new Object[]{item});
    }
}
