/*
 * Wraps three objects, in argument order, in an array and returns ListHelper.toUnmodifiableList of
 * that array.
 */
package com.meldenex.social.ui.moment.tab.recommend;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class ListFactory {

    public static List listOf(Object item1, Object item2, Object item3) {
        return ListHelper.toUnmodifiableList(new Object[]{item1, item2, item3});
    }
}
