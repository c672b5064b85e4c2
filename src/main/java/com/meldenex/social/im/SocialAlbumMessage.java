/*
 * Payload of a view-album chat message, carrying the owner's userId and avatar with a fixed
 * businessID and default text.
 */
package com.meldenex.social.im;

import java.io.Serializable;

public class SocialAlbumMessage implements Serializable {
    // 相册的id
    public static final int ACTION_ID = 97;

    public final String businessID = "socialAlbum";
    public String text = "可查看相册";
    public String userId;
    public String avatar;
}
