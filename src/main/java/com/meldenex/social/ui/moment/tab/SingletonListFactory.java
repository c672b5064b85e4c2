/*
 * Wraps one item in an unmodifiable raw List using ListHelper.
 */
package com.meldenex.social.ui.moment.tab;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class SingletonListFactory {
  public static List singletonList(Object item) {
    return ListHelper.toUnmodifiableList(new Object[]{item});
  }
}
