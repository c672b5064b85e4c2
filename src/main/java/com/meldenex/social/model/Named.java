/*
 * Lets Area and Region2 be handled alike by their display name.
 */
package com.meldenex.social.model;

public interface Named {
    String getName();
}
