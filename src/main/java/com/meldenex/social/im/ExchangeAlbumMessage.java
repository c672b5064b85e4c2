/*
 * Payload of an album-exchange chat message; Gson serializes the fixed businessID along with the
 * text, url and version fields.
 */
package com.meldenex.social.im;

import java.io.Serializable;

public class ExchangeAlbumMessage implements Serializable {

    // 交换相册的id
    public static final int ACTION_ID = 96;

    public final String businessID = "socialExchangeAlbum";
    public String text = "交换头像";
    public String url;
    public int version = 0;

}
