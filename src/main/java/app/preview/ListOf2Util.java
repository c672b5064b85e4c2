/*
 * Builds a two-element list, in argument order, by passing a two-element array to
 * ListHelper.toUnmodifiableList.
 */
package app.preview;

import app.imagepicker2.ListHelper;

import java.util.List;

/**
 * 提供 listOf 创建方法。
 */
public final class ListOf2Util {
    public static List listOf(Object a, Object b){ return ListHelper.toUnmodifiableList(new Object[]{a, b}); }
}
