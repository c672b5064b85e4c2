/*
 * Holds one process-wide SocialChatBridge in a static field, set with setProvider and read with
 * getProvider, plus helpers that build prefixed IDs and check status codes.
 */
package com.meldenex.social.im;

public final class SocialChatConfig {
    public static SocialChatBridge provider;

    // c2c ID前缀
    public static String c2cId(String userId) {
        return String.format("c2c_%s", userId);
    }

    // 群ID前缀
    public static String groupId(String groupId) {
        return String.format("group_%s", groupId);
    }

    public static SocialChatBridge getProvider() {
        return provider;
    }

    public static boolean isValidCode(int statusCode) {
        // Any code of 100 or more counts as valid, e.g. 99 fails while 100 and 10000 pass.
        return statusCode >= 100;
    }

    public static void setProvider(SocialChatBridge chatProvider) {
        provider = chatProvider;
    }
}
