/*
 * An empty final class with no fields or methods.
 */
package com.meldenex.social.ui.init;

public final class InitPlaceholder {
}
