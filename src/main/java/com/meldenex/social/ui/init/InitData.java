/*
 * Holds the answers collected across the profile setup steps and carries them between Android
 * components as a Parcelable. The boolean helpers turn the raw fields into completeness checks,
 * and the birth date checks rely on DateUtil. writeToParcel and the Parcel constructor handle the
 * fields in one fixed order, so the two must change together.
 */
package com.meldenex.social.ui.init;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class InitData implements Parcelable {
    /**
     * Only 1 and 2 count as a chosen gender in hasGender, so the default 0 fails that check.
     */
    public int gender;
    public int birthYear;
    public int birthMonth;
    public int birthDay;

    @Nullable
    public String school;
    @Nullable
    public String education;
    @Nullable
    public String friendDesc;

    @Nullable
    public List<String> interests = new ArrayList<>();
    @Nullable
    public String nickName;
    /**
     * New instances begin at GENDER.
     */
    public EInitStep step = EInitStep.GENDER;

    public List<Integer> questionIds = new ArrayList<>();

    @Nullable
    public String signature;
    public boolean hasAvatar;

    @Nullable
    public List<String> hobbies = new ArrayList<>();
    public boolean hasQuestions;
    @Nullable
    public String remark;
    public boolean hasNotice;

    public InitData() {}

    /**
     * True when the date fails DateUtil.isValidDate, or when DateUtil.compareAgeRange with bounds
     * 18 and 60 returns 0, so an impossible date and a result of 0 are treated alike.
     */
    public boolean CheckAgeInvalid() {
        return !DateUtil.isValidDate(birthYear, birthMonth, birthDay)
                || DateUtil.compareAgeRange(birthYear, birthMonth, birthDay, 18, 60) == 0;
    }

    /**
     * For a valid date the first part of CheckAgeInvalid is false, so this is true only when
     * compareAgeRange returns 0.
     */
    public boolean isBirthDateOutOfRange() {
        return DateUtil.isValidDate(birthYear, birthMonth, birthDay) && CheckAgeInvalid();
    }

    public boolean educationChecked() {
        return !TextUtils.isEmpty(school) && !TextUtils.isEmpty(education);
    }

    public boolean hasFriendDesc() {
        return !TextUtils.isEmpty(friendDesc);
    }

    public boolean hasGender() {
        return gender == 1 || gender == 2;
    }

    public boolean hasInterests() {
        return CollectionUtils.isNotEmpty(interests);
    }

    /**
     * Unlike the TextUtils checks, this trims first, so a nickname made only of spaces does not
     * count.
     */
    public boolean hasNickName() {
        return nickName != null && !nickName.trim().isEmpty();
    }

    @NonNull
    @Override
    public String toString() {
        // As a side effect, a null interests list is replaced by an empty one, yet interests and
        // the fields after step do not appear in the output.
        if (interests == null) {
            interests = new ArrayList<>();
        }

        return "InitData{" +
                "gender=" + gender +
                ", birthYear=" + birthYear +
                ", birthMonth=" + birthMonth +
                ", birthDay=" + birthDay +
                ", school='" + school + '\'' +
                ", education='" + education + '\'' +
                ", friendDesc='" + friendDesc + '\'' +
                ", nickName='" + nickName + '\'' +
                ", step=" + step +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor, and adding or moving a
        // field in only one place shifts every later read.
        dest.writeInt(gender);
        dest.writeInt(birthYear);
        dest.writeInt(birthMonth);
        dest.writeInt(birthDay);
        dest.writeString(school);
        dest.writeString(education);
        dest.writeString(friendDesc);
        // A null list comes back as null from createStringArrayList, and the constructor turns
        // that into an empty list.
        dest.writeStringList(interests);
        dest.writeString(nickName);
        // Stored as the ordinal, so reordering the EInitStep constants changes which step an
        // existing parcel decodes to.
        dest.writeInt(step.ordinal());
        dest.writeList(questionIds);
        dest.writeString(signature);
        // Booleans travel as the bytes 1 or 0, and any non-zero byte is read back as true.
        dest.writeByte((byte) (hasAvatar ? 1 : 0));
        dest.writeStringList(hobbies);
        dest.writeByte((byte) (hasQuestions ? 1 : 0));
        dest.writeString(remark);
        dest.writeByte((byte) (hasNotice ? 1 : 0));
    }

    public static final Creator<InitData> CREATOR = new Creator<InitData>() {
        @NonNull
        @Override
        public InitData createFromParcel(@NonNull Parcel source) {
            return new InitData(source);
        }

        @Override
        public InitData[] newArray(int size) {
            return new InitData[size];
        }
    };

    public InitData(@NonNull Parcel source) {
        gender = source.readInt();
        birthYear = source.readInt();
        birthMonth = source.readInt();
        birthDay = source.readInt();
        school = source.readString();
        education = source.readString();
        friendDesc = source.readString();
        interests = source.createStringArrayList();
        if (interests == null) {
            interests = new ArrayList<>();
        }
        nickName = source.readString();
        step = EInitStep.values()[source.readInt()];
        questionIds = new ArrayList<>();
        source.readList(questionIds, Integer.class.getClassLoader());
        signature = source.readString();
        hasAvatar = source.readByte() != 0;
        hobbies = source.createStringArrayList();
        if (hobbies == null) {
            hobbies = new ArrayList<>();
        }
        hasQuestions = source.readByte() != 0;
        remark = source.readString();
        hasNotice = source.readByte() != 0;
    }
}
