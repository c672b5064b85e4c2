/*
 * Describes one form input received as JSON: its name, kind, score, title, hints and text-length
 * limits. It also carries the option lists a select or double select offers. Gson fills the
 * serialized fields, and writeToParcel and the Parcel constructor move the same fourteen fields in
 * one fixed order. Double-select options are StringPair values written as a typed list.
 */
package com.meldenex.social.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class InputField implements Parcelable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputFieldType {
    }

    /**
     * Values for mType; the InputFieldType annotation beside them is kept only in source.
     */
    public static final int TYPE_SINGLE_LINE = 1;
    public static final int TYPE_MULTI_LINE = 2;
    public static final int TYPE_SELECT = 3;
    public static final int TYPE_DOUBLE_SELECT = 4;
    @SerializedName("name")
    @Nullable
    public String mName; // 字段名
    @SerializedName("type")
    public int mType; // 字段类型
    @SerializedName("score")
    public int mScore; // 获得的分数
    @SerializedName("enableModify")
    public boolean mEnableModify; // 是否允许修改
    @SerializedName("title")
    @Nullable
    public String mTitle; // 标题
    @SerializedName("hint")
    @Nullable
    public String mHint; // 提示
    @SerializedName("defaultSingleValue")
    @Nullable
    public String mDefaultSingleValue; // 单个值的默认值
    @SerializedName("singleValueOptions")
    @Nullable
    public List<String> mSingleValueOptions; // 单个值的选项列表
    @SerializedName("defaultDoubleValue")
    @Nullable
    public List<String> mDefaultDoubleValue; // double 选项时的默认值
    /**
     * Each entry pairs one string with a list of strings.
     */
    @SerializedName("doubleValueOptions")
    @Nullable
    public List<StringPair> mDoubleValueOptions; // 双选时的选项列表
    @SerializedName("hintInner")
    @Nullable
    public String mHintInner; // 输入框的 hint
    @SerializedName("minTextLen")
    public int mMinTextLen; // 输入框最小文字数
    @SerializedName("maxTextLen")
    public int mMaxTextLen; // 输入框最大文字数
    @SerializedName("supportSug")
    public boolean mIsSupportSug; // 是否支持建议

    /**
     * Gson neither reads nor writes transient fields, and writeToParcel omits these three. They
     * live only on the in-memory instance and return to defaults when an instance is rebuilt from
     * a Parcel.
     */
    public transient int extraCount;
    @Nullable
    public transient String extraText;
    @Nullable
    public transient List<String> extraList;

    public InputField() {
        this.extraCount = 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeInt(this.mType);
        dest.writeInt(this.mScore);
        // Booleans travel as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.mEnableModify ? 1 : 0));
        dest.writeString(this.mTitle);
        dest.writeString(this.mHint);
        dest.writeString(this.mDefaultSingleValue);
        // writeStringList records a null list, and createStringArrayList then returns null, so a
        // missing option list stays null after the round trip.
        dest.writeStringList(this.mSingleValueOptions);
        dest.writeStringList(this.mDefaultDoubleValue);
        // Written as a typed list without class names, so the reader must rebuild it with
        // StringPair.CREATOR.
        dest.writeTypedList(this.mDoubleValueOptions);
        dest.writeString(this.mHintInner);
        dest.writeInt(this.mMinTextLen);
        dest.writeInt(this.mMaxTextLen);
        dest.writeByte((byte) (this.mIsSupportSug ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting or moving a field on
     * one side only shifts every later read.
     */
    public InputField(@NonNull Parcel in) {
        this.mName = in.readString();
        this.mType = in.readInt();
        this.mScore = in.readInt();
        this.mEnableModify = in.readByte() != 0;
        this.mTitle = in.readString();
        this.mHint = in.readString();
        this.mDefaultSingleValue = in.readString();
        this.mSingleValueOptions = in.createStringArrayList();
        this.mDefaultDoubleValue = in.createStringArrayList();
        this.mDoubleValueOptions = in.createTypedArrayList(StringPair.CREATOR);
        this.mHintInner = in.readString();
        this.mMinTextLen = in.readInt();
        this.mMaxTextLen = in.readInt();
        this.mIsSupportSug = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InputField> CREATOR = new Creator<InputField>() {
        @NonNull
        @Override
        public InputField createFromParcel(@NonNull Parcel source) {
            return new InputField(source);
        }

        @Override
        public InputField[] newArray(int size) {
            return new InputField[size];
        }
    };
}
