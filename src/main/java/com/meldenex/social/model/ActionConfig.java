/*
 * Holds a Gson-mapped action description whose fields serve different kinds of response: toast
 * text, a popup's title, subtitle and button label, a button label, a jump schema and share text.
 */
package com.meldenex.social.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionConfig {
    /**
     * String type codes kept as constants.
     */
    public static final String TYPE_TOAST = "TOAST";
    public static final String TYPE_POPUP = "POPUP";
    public static final String TYPE_JUMP = "JUMP";
    public static final String TYPE_REGISTER = "REGISTER";

    /**
     * The annotation is kept only in source, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }

    @SerializedName("popupTitle") public String mDialogTitle;// 弹框标题
    @SerializedName("popupSubTitle") public String mDialogSubTitle;// 弹框副标题
    @SerializedName("popupButtonLabel") public String mDialogButtonText;// 弹窗按钮文字
    @SerializedName("buttonLabel") public String mButtonText;// 按钮文字
    @SerializedName("partyFeedbackType") public String mStatusType;// 局狀態
    @SerializedName("toastMessage") public String mToastMessage;// toast 文字
    @SerializedName("jumpSchema") public String mJumpSchema;// 跳转 schema
    @SerializedName("shareText") public String mShareText;// 分享文字
}
