/*
 * Tells whether a business id is one of four question message types, by exact null-tolerant
 * comparison. Any other value, null included, gives false.
 */
package com.meldenex.social.im;

import android.text.TextUtils;

public final class QuestionTypeChecker {
    public static boolean isQuestionBusinessId(String businessId) {
        return TextUtils.equals(businessId, "socialPopcornQuestion")
                || TextUtils.equals(businessId, "socialSpicyQuestion")
                || TextUtils.equals(businessId, "socialPuzzleQuestion")
                || TextUtils.equals(businessId, "socialInterestQuestionV2");
    }
}
