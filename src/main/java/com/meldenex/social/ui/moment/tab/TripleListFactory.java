/*
 * Wraps three items, in argument order, in an unmodifiable raw List through ListHelper.
 */
package com.meldenex.social.ui.moment.tab;

import java.util.List;

import app.imagepicker2.ListHelper;

public final class TripleListFactory {
  public static List listOfThree(Object first, Object second, Object third) {
    return ListHelper.toUnmodifiableList(new Object[]{first, second, third});
  }
}
