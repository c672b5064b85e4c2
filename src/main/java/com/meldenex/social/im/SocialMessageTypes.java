/*
 * Defines the string identifiers that tag each custom message kind, grouped as question and answer
 * pairs for several features, BLIND_BOX variants, and single kinds such as album, moment, warning
 * and text link.
 */
package com.meldenex.social.im;

public final class SocialMessageTypes {

    /**
     * Each value must differ from every other value here, because one string tags exactly one
     * message kind.
     */
    public static final String EXCHANGE_ALBUM = "socialExchangeAlbum";
    public static final String ALBUM = "socialAlbum";
    public static final String QUESTION = "socialQuestion";

    /**
     * Constant names and their string values differ, e.g. LING_XI holds "socialTalriVan", so
     * anything that matches incoming messages has to use the value, not the name.
     */
    public static final String LING_XI = "socialTalriVan";
    public static final String LING_XI_CATEGORY = "socialTalriVanCategory";
    public static final String RECOMMEND = "socialRecommend";

    public static final String SPICY_QUESTION = "socialSpicyQuestion";
    public static final String SPICY_ANSWER = "socialSpicyAnswer";

    public static final String POPCORN_QUESTION = "socialPopcornQuestion";
    public static final String POPCORN_ANSWER = "socialPopcornAnswer";

    public static final String PUZZLE_QUESTION = "socialPuzzleQuestion";
    public static final String PUZZLE_ANSWER = "socialPuzzleAnswer";

    public static final String INTEREST_QUESTION_V2 = "socialInterestQuestionV2";
    public static final String INTEREST_ANSWER_V2 = "socialInterestAnswerV2";

    /**
     * All four BLIND_BOX values begin with "socialPelnoVel", so a prefix test for BLIND_BOX would
     * also match the three variants that follow.
     */
    public static final String BLIND_BOX = "socialPelnoVel";
    public static final String BLIND_BOX_LING_XI_COMPARE = "socialPelnoVelTalriVanCompare";
    public static final String BLIND_BOX_LING_XI_PEOPLE = "socialPelnoVelTalriVanPeople";
    public static final String BLIND_BOX_LING_XI_COMMON_ANSWER = "socialPelnoVelTalriVanCommonAnswer";

    public static final String WARNING = "socialWarning";

    public static final String MOMENT = "socialMoment";

    public static final String TEXT_LINK = "socialTextLink";

}
