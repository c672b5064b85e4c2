/*
 * Copies plain text, with a label describing it, to the system clipboard through ClipboardManager.
 */
package com.meldenex.social.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪切板工具类
 */
public final class ClipboardUtil {

    /**
     * 复制文本到剪贴板
     *
     * @param context 上下文
     * @param label   标签，用于描述剪贴板内容
     * @param text    要复制的文本内容
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label, text);
        // When the clipboard service is unavailable the copy is skipped silently and the caller
        // gets no signal.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }
    }
}
