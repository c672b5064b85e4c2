/*
 * Gson model whose list key parses into recommendation item objects.
 */
package com.meldenex.social.net.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 盲盒弹窗数据
 */
public class ImRecommendPelnoVelData {

    @SerializedName("list")
    public List<ImRecommendPelnoVelItem> list;

}
