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

/**
 * Answers gathered across the init steps. It is parcelled field by field, so writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
public class InitData implements Parcelable {
    public int mGender;
    public int mBirthYear;
    public int mBirthMonth;
    public int mBirthDay;

    @Nullable
    public String mSchool;
    @Nullable
    public String mEduValue;
    @Nullable
    public String mFriendDesc;

    @Nullable
    public List<String> mInterests = new ArrayList<>();
    @Nullable
    public String mNickName;
    public EInitStep mStep = EInitStep.GENDER;

    public List<Integer> selectedIds = new ArrayList<>();

    @Nullable
    public String mSignature;
    public boolean mHasAvatar;

    @Nullable
    public List<String> mHobbies = new ArrayList<>();
    public boolean mHasQuestions;
    @Nullable
    public String mRemark;
    public boolean mHasNotice;

    public InitData() {}

    /**
     * True when the date is not a valid calendar date, or when compareAgeRange against the 18 to
     * 60 bounds returns 0.
     */
    public boolean CheckAgeInvalid() {
        return !DateUtil.isValidDate(mBirthYear, mBirthMonth, mBirthDay)
                || DateUtil.compareAgeRange(mBirthYear, mBirthMonth, mBirthDay, 18, 60) == 0;
    }

    public boolean birthChecked() {
        return DateUtil.isValidDate(mBirthYear, mBirthMonth, mBirthDay) && CheckAgeInvalid();
    }

    public boolean educationChecked() {
        return !TextUtils.isEmpty(mSchool) && !TextUtils.isEmpty(mEduValue);
    }

    public boolean friendChecked() {
        return !TextUtils.isEmpty(mFriendDesc);
    }

    public boolean genderCheck() {
        // Only 1 and 2 count as chosen. The default 0 means no gender has been picked yet.
        return mGender == 1 || mGender == 2;
    }

    public boolean interestsChecked() {
        return CollectionUtils.isNotEmpty(mInterests);
    }

    public boolean nicknameChecked() {
        // A nickname made only of whitespace is rejected.
        return mNickName != null && !mNickName.trim().isEmpty();
    }

    @NonNull
    @Override
    public String toString() {
        // This replaces a null interest list with an empty one, even though the list is not part
        // of the output.
        if (mInterests == null) {
            mInterests = new ArrayList<>();
        }

        return "InitData{" +
                "mGender=" + mGender +
                ", mBirthYear=" + mBirthYear +
                ", mBirthMonth=" + mBirthMonth +
                ", mBirthDay=" + mBirthDay +
                ", mSchool='" + mSchool + '\'' +
                ", mEduValue='" + mEduValue + '\'' +
                ", mFriendDesc='" + mFriendDesc + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mStep=" + mStep +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in InitData(Parcel). Adding a field means
     * adding it at the same position in both.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mGender);
        dest.writeInt(mBirthYear);
        dest.writeInt(mBirthMonth);
        dest.writeInt(mBirthDay);
        dest.writeString(mSchool);
        dest.writeString(mEduValue);
        dest.writeString(mFriendDesc);
        dest.writeStringList(mInterests);
        dest.writeString(mNickName);
        // The step is stored as its ordinal. Reordering EInitStep constants changes which step a
        // parcel restores, and an ordinal out of range throws when read.
        dest.writeInt(mStep.ordinal());
        dest.writeList(selectedIds);
        dest.writeString(mSignature);
        // Booleans take one byte each and are read back as "non-zero means true".
        dest.writeByte((byte) (mHasAvatar ? 1 : 0));
        dest.writeStringList(mHobbies);
        dest.writeByte((byte) (mHasQuestions ? 1 : 0));
        dest.writeString(mRemark);
        dest.writeByte((byte) (mHasNotice ? 1 : 0));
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

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public InitData(@NonNull Parcel source) {
        mGender = source.readInt();
        mBirthYear = source.readInt();
        mBirthMonth = source.readInt();
        mBirthDay = source.readInt();
        mSchool = source.readString();
        mEduValue = source.readString();
        mFriendDesc = source.readString();
        // A null list was written as a null marker. It is restored as an empty list, so these
        // lists are never null after unparcelling.
        mInterests = source.createStringArrayList();
        if (mInterests == null) {
            mInterests = new ArrayList<>();
        }
        mNickName = source.readString();
        mStep = EInitStep.values()[source.readInt()];
        // A fresh list is needed because readList appends to the list it is given.
        selectedIds = new ArrayList<>();
        source.readList(selectedIds, Integer.class.getClassLoader());
        mSignature = source.readString();
        mHasAvatar = source.readByte() != 0;
        mHobbies = source.createStringArrayList();
        if (mHobbies == null) {
            mHobbies = new ArrayList<>();
        }
        mHasQuestions = source.readByte() != 0;
        mRemark = source.readString();
        mHasNotice = source.readByte() != 0;
    }
}
