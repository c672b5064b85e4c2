/*
 * Gson response wrapper that maps the JSON "data" field to AlbumData and exposes it through
 * getData.
 */
package com.meldenex.social.net.model.response;

import com.meldenex.social.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class UploadAlbumResponse extends BaseResponse {
    @SerializedName("data")
    protected AlbumData mData;

    @Override
    public AlbumData getData() {
        return mData;
    }
}
