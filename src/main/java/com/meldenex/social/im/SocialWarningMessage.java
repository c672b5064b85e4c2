/*
 * Marker payload for a warning message, holding only its fixed business id.
 */
package com.meldenex.social.im;

import java.io.Serializable;

public class SocialWarningMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String businessID = "socialWarning";
}
