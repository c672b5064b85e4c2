/*
 * Builds a one-element list by passing a single-element array to ListHelper.toUnmodifiableList.
 */
package app.preview;

import app.imagepicker2.ListHelper;

import java.util.List;

/**
 * 提供 listOf 创建方法。
 */
public final class ListOf1Util {
    public static List listOf(Object a){ return ListHelper.toUnmodifiableList(new Object[]{a}); }
}
