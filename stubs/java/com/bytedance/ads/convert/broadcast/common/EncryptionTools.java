package com.bytedance.ads.convert.broadcast.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the ByteDance ad-conversion broadcast helper (SDK not served): derives the broadcast
 * action an app listens on from its package name, the same name giving the same action.
 */
public class EncryptionTools {

    public static String encryptionAction(String packageName) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(packageName.getBytes(StandardCharsets.UTF_8));
            StringBuilder action = new StringBuilder(packageName).append('.');
            for (byte b : hash) {
                action.append(String.format("%02x", b));
            }
            return action.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
