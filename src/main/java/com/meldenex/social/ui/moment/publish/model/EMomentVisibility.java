/*
 * The two visibility choices for a moment; publishing treats null as public.
 */
package com.meldenex.social.ui.moment.publish.model;

public enum EMomentVisibility {
    PUBLIC,PRIVATE
}
