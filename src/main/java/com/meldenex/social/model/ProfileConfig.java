/*
 * Holds profile setup data: interest configurations, about-me item groups and fields, a province
 * hierarchy and a version, all parceled together. Addresses are resolved from one integer code
 * whose leading digits select each level. getProvince divides by 10000, getCity by 100, and
 * getArea matches the full code, and each step calls the one above it. getFullAddress joins the
 * city and area names.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProfileConfig implements Parcelable {

    @Nullable
    @SerializedName("interestsConfig")
    public InterestGroup mInterestsConfig;

    @Nullable
    @SerializedName("interestsConfigB")
    public InterestsGroupConfig mInterestsGroups;

    @SerializedName("aboutMeItemGroups")
    public List<List<String>> mAboutMeItemGroups;

    @Nullable
    @SerializedName("aboutMeItems")
    public List<InputField> mAboutMeItems;

    @Nullable
    @SerializedName("addressHierarchy")
    public List<ProvinceData> mProvinces;

    @SerializedName("version")
    public int mVersion;

    /**
     * Worked example: code 110105 leads to province 11, then city 1101, then the area in that city
     * whose mCode is 110105. A miss at any level returns null.
     */
    public Area getArea(int areaCode) {
        Region2 city = getCity(areaCode);
        if (city != null && city.mAreas != null) {
            for (Area area : city.mAreas) {
                if (area.mCode == areaCode) {
                    return area;
                }
            }
        }
        return null;
    }

    public Region2 getCity(int areaCode) {
        ProvinceData province = getProvince(areaCode);
        if (province != null) {
            // City codes keep the province prefix, so 110105 / 100 = 1101 is matched against each
            // city's mCode.
            int cityCode = areaCode / 100;
            for (Region2 city : province.mCities) {
                if (city.mCode == cityCode) {
                    return city;
                }
            }
        }
        return null;
    }

    public String getFullAddress(int areaCode) {
        Region2 city = getCity(areaCode);
        Area area = getArea(areaCode);
        // With both levels found, the result is "city area". With only the city found, trim drops
        // the trailing space. With neither found, the result is an empty string. getArea repeats
        // the city lookup internally.
        return (StringUtil.nullToEmpty(city == null ? "" : city.mName + " ") + StringUtil.nullToEmpty(area == null ? "" : area.mName)).trim();
    }

    public ProvinceData getProvince(int areaCode) {
        // Negative codes, and any mProvinces that CollectionUtils.isNotEmpty rejects, return null
        // before any division.
        if (areaCode < 0 || !CollectionUtils.isNotEmpty(mProvinces)) {
            return null;
        }
        // For example, 110105 / 10000 = 11, the province code.
        int proCode = areaCode / 10000;
        for (ProvinceData province : mProvinces) {
            if (province.mCode == proCode) {
                return province;
            }
        }
        return null;
    }

    public ProfileConfig() {

    }

    public ProfileConfig(@NonNull Parcel in) {
        // The reads follow the order of writeToParcel: version, mInterestsConfig, item groups,
        // items, provinces, then mInterestsGroups. Any change must be made on both sides.
        mVersion = in.readInt();
        mInterestsConfig = in.readParcelable(InterestGroup.class.getClassLoader());
        mAboutMeItemGroups = new ArrayList<>();
        // The nested string lists use the generic readList path. A null written by writeList comes
        // back as an empty list rather than null.
        in.readList(mAboutMeItemGroups, List.class.getClassLoader());
        mAboutMeItems = in.createTypedArrayList(InputField.CREATOR);
        mProvinces = in.createTypedArrayList(ProvinceData.CREATOR);
        mInterestsGroups = in.readParcelable(InterestsGroupConfig.class.getClassLoader());
    }

    public static final Creator<ProfileConfig> CREATOR = new Creator<ProfileConfig>() {
        @NonNull
        @Override
        public ProfileConfig createFromParcel(@NonNull Parcel in) {
            return new ProfileConfig(in);
        }

        @Override
        public ProfileConfig[] newArray(int size) {
            return new ProfileConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mVersion);
        dest.writeParcelable(mInterestsConfig, flags);
        dest.writeList(mAboutMeItemGroups);
        dest.writeTypedList(mAboutMeItems);
        dest.writeTypedList(mProvinces);
        // A null here is written as a marker, so readParcelable in the constructor gives null
        // back.
        dest.writeParcelable(mInterestsGroups, flags);
    }
}
