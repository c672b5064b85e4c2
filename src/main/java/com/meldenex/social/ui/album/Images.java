/*
 * Serializable holder pairing a list of album images with an index into it.
 */
package com.meldenex.social.ui.album;

import com.meldenex.social.net.model.response.AlbumData;

import java.io.Serializable;
import java.util.List;

public class Images implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<AlbumData> urls;
    public int index;
}
