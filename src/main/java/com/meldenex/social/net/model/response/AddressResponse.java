/*
 * Gson model of a response whose "data" object is parsed into the nested address type, which
 * getData returns. toString joins province, city and district in that order, with one space
 * between each pair.
 */
package com.meldenex.social.net.model.response;

import androidx.annotation.NonNull;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

public class AddressResponse extends BaseResponse {

    @SerializedName("data")
    protected AddressData mData;

    @Override
    public AddressData getData() {
        return mData;
    }

    public static class AddressData {
        @SerializedName("city")
        public String mCity;
        @SerializedName("province")
        public String mProvince;
        /**
         * Boxed Integer, so the value stays null when the key is absent instead of becoming 0.
         */
        @SerializedName("districtCode")
        public Integer mDistrictCode;
        @SerializedName("district")
        public String mDistrict;

        @NonNull
        @Override
        public String toString() {
            return StringUtil.nullToEmpty(mProvince) + " " + StringUtil.nullToEmpty(mCity) + " " + StringUtil.nullToEmpty(mDistrict);
        }
    }
}
