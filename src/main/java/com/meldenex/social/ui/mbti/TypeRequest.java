/*
 * Request body carrying the selected MBTI type code, which Gson serializes under the key type.
 */
package com.meldenex.social.ui.mbti;

import com.google.gson.annotations.SerializedName;

/**
 * MBTI 测试结果提交请求
 */
public class TypeRequest {
    @SerializedName("type")
    final String type;

    public TypeRequest(String type) {
        this.type = type;
    }
}
