/*
 * Immutable holder that wraps a single string in an object.
 */
package com.meldenex.social.im;

public class TextWrapper {
    public final String text;

    public TextWrapper(String text) {
        this.text = text;
    }
}
