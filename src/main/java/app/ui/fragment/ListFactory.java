/*
 * Wraps a single object in an unmodifiable one-element list via ListHelper.
 */
package app.ui.fragment;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class ListFactory {
  public static List toList(Object item) {
    return ListHelper.toUnmodifiableList(new Object[]{item});
  }
}
