/*
 * Declares an empty final class with no members.
 */
package com.meldenex.social.im;

public final class ImFinalStubA {

}
