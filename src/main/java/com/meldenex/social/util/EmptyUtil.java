/*
 * Declares a final class with no members, so it holds no code or state.
 */
package com.meldenex.social.util;

public final class EmptyUtil {
	
}
