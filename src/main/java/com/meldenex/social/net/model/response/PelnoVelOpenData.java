/*
 * Gson model of a response payload holding a draw-count object, a user, a docType string and four
 * optional document objects, each nested document type being its own Parcelable. The whole tree
 * can cross a Parcel. The outer writeToParcel writes each child with writeParcelable, and the
 * Parcel constructor reads them back in the same order with each type's class loader. Nothing in
 * this class ties the docType value to which document is filled; any of them can be null, and a
 * null survives the round trip.
 */
package com.meldenex.social.net.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.model.UserProfile;
import com.google.gson.annotations.SerializedName;

public class PelnoVelOpenData implements Parcelable {
    /**
     * 剩余抽卡次数
     */
    @SerializedName("drawLimitResp")
    public PelnoVelCnt drawLimitResp;

    /**
     * 开卡用户信息
     */
    @SerializedName("pelnoVel")
    public PelnoVelUser pelnoVel;

    /**
     * 文档类型
     */
    @SerializedName("docType")
    public String type;

    /**
     * 灵犀回答详情
     */
    @SerializedName("commonAnswerDoc")
    public CommonAnswerDoc talriVanCommonAnswer;

    /**
     * 灵犀基因碰撞
     */
    @SerializedName("talrivanCompareDoc")
    public TalrivanCompareDoc talriVanCompare;

    /**
     * 灵犀开放问题
     */
    @SerializedName("talrivanQuestionDoc")
    public TalrivanQuestionDoc talriVanQuestion;

    /**
     * 灵犀基因
     */
    @SerializedName("talrivanPeopleDoc")
    public TalrivanPeopleDoc talriVanPeople;

    /**
     * 公共回答详情
     */
    public static class CommonAnswerDoc implements Parcelable {
        /**
         * 当前登录用户
         */
        @SerializedName("accountVo")
        public UserProfile selfUserInfo;
        /**
         * 被回答用户
         */
        @SerializedName("targetAccountVo")
        public UserProfile targetUserInfo;
        /**
         * 开卡内容
         */
        @SerializedName("content")
        public String content;

        /**
         * The answered question item, parcelled last, after the two users and the content string.
         */
        @SerializedName("commonAnswerItem")
        public QuizQuestion commonAnswerItem;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the target user before the current user, the reverse of the field declarations.
         * The Parcel constructor reads in this same target-first order, so swapping one side alone
         * would exchange the two users.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.targetUserInfo, flags);
            dest.writeParcelable(this.selfUserInfo, flags);
            dest.writeString(this.content);
            dest.writeParcelable(this.commonAnswerItem, flags);
        }

        public CommonAnswerDoc() {
        }

        /**
         * Reads each UserProfile and the QuizQuestion with that type's class loader so
         * readParcelable can find the concrete class.
         */
        public CommonAnswerDoc(Parcel in) {
            this.targetUserInfo = in.readParcelable(UserProfile.class.getClassLoader());
            this.selfUserInfo = in.readParcelable(UserProfile.class.getClassLoader());
            this.content = in.readString();
            this.commonAnswerItem = in.readParcelable(QuizQuestion.class.getClassLoader());
        }

        /**
         * Lets readParcelable in the outer constructor rebuild this document from a Parcel.
         */
        public static final Creator<CommonAnswerDoc> CREATOR = new Creator<CommonAnswerDoc>() {
            @Override
            public CommonAnswerDoc createFromParcel(Parcel source) {
                return new CommonAnswerDoc(source);
            }

            @Override
            public CommonAnswerDoc[] newArray(int size) {
                return new CommonAnswerDoc[size];
            }
        };
    }

    /**
     * 灵犀基因碰撞类型的盲盒进入后的Data model
     */
    public static class TalrivanCompareDoc implements Parcelable {
        /**
         * 当前登录用户
         */
        @SerializedName("accountVo")
        public UserProfile selfUserInfo;
        /**
         * 被回答用户
         */
        @SerializedName("targetAccountVo")
        public UserProfile targetUserInfo;

        /**
         * 开卡文本
         */
        @SerializedName("content")
        public String content;

        /**
         * 灵犀分数
         */
        @SerializedName("talrivanScore")
        public int talrivanScore;

        /**
         * 灵犀标题
         */
        @SerializedName("talrivanTitle")
        public String talrivanTitle;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is target user, current user, content, score, title. For score 80 and title
         * "T" the Parcel ends with the content string, int 80, then string "T", and the
         * constructor below reads them one for one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.targetUserInfo, flags);
            dest.writeParcelable(this.selfUserInfo, flags);
            dest.writeString(this.content);
            dest.writeInt(this.talrivanScore);
            dest.writeString(this.talrivanTitle);
        }

        public TalrivanCompareDoc() {
        }

        /**
         * Must stay in step with writeToParcel; reading the title before the score would read a
         * string where an int was written and shift every later value.
         */
        public TalrivanCompareDoc(Parcel in) {
            this.targetUserInfo = in.readParcelable(UserProfile.class.getClassLoader());
            this.selfUserInfo = in.readParcelable(UserProfile.class.getClassLoader());
            this.content = in.readString();
            this.talrivanScore = in.readInt();
            this.talrivanTitle = in.readString();
        }

        public static final Creator<TalrivanCompareDoc> CREATOR = new Creator<TalrivanCompareDoc>() {
            @Override
            public TalrivanCompareDoc createFromParcel(Parcel source) {
                return new TalrivanCompareDoc(source);
            }

            @Override
            public TalrivanCompareDoc[] newArray(int size) {
                return new TalrivanCompareDoc[size];
            }
        };
    }

    /**
     * 灵犀开放问题
     */
    public static class TalrivanQuestionDoc implements Parcelable {

        /**
         * 未回答的问题
         */
        @SerializedName("unAnsweredQuestionItem")
        public QuizQuestion questionItem;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the unanswered question is parcelled; a null is written and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.questionItem, flags);
        }

        public TalrivanQuestionDoc() {
        }

        public TalrivanQuestionDoc(Parcel in) {
            this.questionItem = in.readParcelable(QuizQuestion.class.getClassLoader());
        }

        /**
         * Rebuilds the question document for the outer constructor's readParcelable call.
         */
        public static final Creator<TalrivanQuestionDoc> CREATOR = new Creator<TalrivanQuestionDoc>() {
            @Override
            public TalrivanQuestionDoc createFromParcel(Parcel source) {
                return new TalrivanQuestionDoc(source);
            }

            @Override
            public TalrivanQuestionDoc[] newArray(int size) {
                return new TalrivanQuestionDoc[size];
            }
        };
    }


    /**
     * 灵犀基因
     */
    public static class TalrivanPeopleDoc implements Parcelable {

        /**
         * Parcelled last, after the score, although it is declared first.
         */
        @SerializedName("questionId")
        public int questionId;

        /*
         * 对方账号
         */
        @SerializedName("accountVo")
        public UserProfile targetUserInfo;

        /*
         * 灵犀分数
         */
        @SerializedName("talrivanScore")
        public int talrivanScore;

        /**
         * 认知断层标题
         */
        @SerializedName("desc")
        public String desc;

        /*
         *  认知断层开卡内容
         */
        @SerializedName("content")
        public String content;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is target user, content, desc, score, questionId, which differs from the
         * declaration order. The constructor mirrors it, and if only one side swapped the two
         * ints, score and questionId would trade values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.targetUserInfo, flags);
            dest.writeString(this.content);
            dest.writeString(this.desc);
            dest.writeInt(this.talrivanScore);
            dest.writeInt(this.questionId);
        }

        public TalrivanPeopleDoc() {
        }

        public TalrivanPeopleDoc(Parcel in) {
            // UserProfile's loader lets readParcelable resolve the target user's class.
            this.targetUserInfo = in.readParcelable(UserProfile.class.getClassLoader());
            this.content = in.readString();
            this.desc = in.readString();
            this.talrivanScore = in.readInt();
            this.questionId = in.readInt();

        }

        public static final Creator<TalrivanPeopleDoc> CREATOR = new Creator<TalrivanPeopleDoc>() {
            @Override
            public TalrivanPeopleDoc createFromParcel(Parcel source) {
                return new TalrivanPeopleDoc(source);
            }

            @Override
            public TalrivanPeopleDoc[] newArray(int size) {
                return new TalrivanPeopleDoc[size];
            }
        };
    }

    /**
     * Reports no special contents, the same 0 that every nested document type returns.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * docType is written between drawLimitResp and pelnoVel. The Parcel constructor reads in this
     * exact order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.drawLimitResp, flags);
        dest.writeString(this.type);
        dest.writeParcelable(this.pelnoVel, flags);
        // The four documents follow in a fixed order: common answer, compare, question, people.
        dest.writeParcelable(this.talriVanCommonAnswer, flags);
        dest.writeParcelable(this.talriVanCompare, flags);
        dest.writeParcelable(this.talriVanQuestion, flags);
        dest.writeParcelable(this.talriVanPeople, flags);
    }

    public PelnoVelOpenData() {
    }

    /**
     * Each child is read with its own type's class loader; a document written as null comes back
     * null.
     */
    public PelnoVelOpenData(Parcel in) {
        this.drawLimitResp = in.readParcelable(PelnoVelCnt.class.getClassLoader());
        this.type = in.readString();
        this.pelnoVel = in.readParcelable(PelnoVelUser.class.getClassLoader());
        this.talriVanCommonAnswer = in.readParcelable(CommonAnswerDoc.class.getClassLoader());
        this.talriVanCompare = in.readParcelable(TalrivanCompareDoc.class.getClassLoader());
        this.talriVanQuestion = in.readParcelable(TalrivanQuestionDoc.class.getClassLoader());
        this.talriVanPeople = in.readParcelable(TalrivanPeopleDoc.class.getClassLoader());
    }

    /**
     * Rebuilds an instance through the Parcel constructor; newArray sizes typed arrays for Parcel
     * array reads.
     */
    public static final Creator<PelnoVelOpenData> CREATOR = new Creator<PelnoVelOpenData>() {
        @Override
        public PelnoVelOpenData createFromParcel(Parcel source) {
            return new PelnoVelOpenData(source);
        }

        @Override
        public PelnoVelOpenData[] newArray(int size) {
            return new PelnoVelOpenData[size];
        }
    };
}
