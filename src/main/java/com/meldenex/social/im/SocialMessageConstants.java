/*
 * Collects numeric codes, default text and JSON extras for special messages, plus two checks on
 * code strings.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

public final class SocialMessageConstants {
    public static final int CODE_FIRST = 10000;
    public static final int CODE_SECOND = 10001;
    public static final int CODE_THIRD = 10002;
    public static final String EMOJI_TAG = "[表情]";//表情消息的默认文本内容
    public static final String EMOJI_EXTRA = "{\"social_emoji\":true}";//表情消息的默认透传内容
    public static final String SAY_HI_EXTRA = "{\"social_show_set_say_hi\":true}";
    public static final int CODE_NINE = 99999;
    public static final int CODE_102 = 102;
    public static final int CODE_BIG = 82109812;
    public static final String CODE_RANGE = "102-200";
    public static final int CODE_K = 3003220;

    public static boolean isValidFiveDigitCode(String code) {
        // Accepts exactly five characters that start with '1', e.g. "10001" passes, "1000" and
        // "20001" fail, and null fails; the remaining characters are not checked to be digits.
        return code != null && code.length() == 5 && code.startsWith("1");
    }

    public static boolean isSecondCode(String code) {
        // Compares with "10001" through TextUtils.equals, so a null code returns false instead of
        // throwing.
        return TextUtils.equals(code, String.valueOf(CODE_SECOND));
    }
}
