/*
 * Declares an empty class with no members.
 */
package com.meldenex.social.im;

public class ImEmptyStub {

}
