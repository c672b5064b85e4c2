/*
 * Turns network failures into text for the user and for logs. A SocialException flagged for server
 * toasts supplies its own message; other failures fall back to a default that the caller gives.
 * reportError is the common path for the show and handle helpers: it logs the failure and then
 * shows a toast with the chosen text. The toast is skipped when the failure is an IOException
 * whose message is exactly "Canceled". Further predicates sort exceptions into canceled requests
 * and connection failures.
 */
package com.meldenex.social.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.meldenex.social.SocialApp;
import com.meldenex.social.net.SocialException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

public final class NetErrorUtil {
    /**
     * 将网络错误转换为包含服务器端错误消息的错误描述, 如果没有服务器端的错误则返回默认的错误文本
     *
     * @param ex  异常对象
     * @param defaultMsg 默认的错误消息
     * @return 错误描述
     */
    @SuppressLint("DefaultLocale")
    @Nullable
    public static String getServerMessage(Throwable ex, String defaultMsg) {
        // Only server-toast errors expose their message; every other exception, including a
        // SocialException without the flag, yields defaultMsg.
        if (isServerToastError(ex)) {
            return ((SocialException) ex).getMessage();
        }

        return defaultMsg;
    }

    /**
     * 将网络错误转换为包含错误状态码、服务端错误消息在内的错误描述
     *
     * @param ex  异常对象
     * @param defaultMsg  默认的错误消息文本
     * @return 错误描述
     */
    @SuppressLint("DefaultLocale")
    public static String getErrorMessage(Throwable ex, String defaultMsg) {
        if (isServerToastError(ex)) {
            SocialException socialException = (SocialException) ex;
            // Puts the code and the message on one line; for example, code 500 with message "busy"
            // gives "网络请求失败(code:500 msg:busy)".
            return String.format("网络请求失败(code:%d msg:%s)", socialException.getCode(), socialException.getMessage());
        }

        if (ex instanceof SocialException) {
            SocialException sysException = (SocialException) ex;
            return String.format("网络请求失败(code:%d msg:%s)", sysException.getCode(), sysException.getMessage());
        }

        // For a Retrofit HttpException, code() is the HTTP status, and the exception's own message
        // is shown beside it.
        if (ex instanceof HttpException) {
            // 如果产生的HTTP错误, 返回的格式统一
            HttpException httpException = (HttpException) ex;

            return String.format("网络请求失败(code:%d msg:%s)", httpException.code(), ex.getMessage());
        }

        // Other exceptions use their own message when it is non-empty; a null or empty message
        // falls through to the default.
        if (!TextUtils.isEmpty(ex.getMessage())) {
            // 非HTTP错误返回自己的消息
            return ex.getMessage();
        }

        return defaultMsg;
    }

    /**
     * 弹Toast显示异常用的文本
     *
     * @param ex 异常对象
     * @param defaultMessageResId 默认的显示信息
     */
    public static void showErrorRes(Throwable ex, @StringRes int defaultMessageResId) {
        // Resolves the default text through the application context, so this can be called without
        // an Activity.
        String message = SocialApp.getContext().getString(defaultMessageResId);
        reportError(ex, message);
    }

    public static void show(Throwable ex, @StringRes int defaultMessageResId) {
        showErrorRes(ex, defaultMessageResId);
    }

    public static void showError(Throwable ex, @StringRes int defaultMessageResId) {
        showErrorRes(ex, defaultMessageResId);
    }

    public static void handleError(Throwable ex, String defaultMessage) {
        reportError(ex, defaultMessage);
    }

    public static void reportError(Throwable ex, String defaultMessage) {
        Log.e("net", defaultMessage, ex);
        // A canceled request is logged a second time but shows no toast. Every other failure
        // toasts getServerMessage, so the user sees either the server's message or the default.
        if (ex instanceof IOException && StringUtil.isEqual(ex.getMessage(), "Canceled")) {
            Log.e("net", "请求被取消", ex);
        } else {
            ToastUtil2.show(getServerMessage(ex, defaultMessage));
        }
    }

    /**
     * 判断请求是否被取消
     *
     * @param ex 异常对象
     * @return true：请求被取消，false：没有被取消
     */
    public static boolean isCanceled(Throwable ex) {
        // Same test that reportError uses to skip the toast: an IOException whose message equals
        // "Canceled".
        return ex instanceof IOException && StringUtil.isEqual(ex.getMessage(), "Canceled");
    }

    /**
     * 判断是否为连接失败或超时
     *
     * @param ex 异常对象
     * @return true：连接失败或超时，false：其他错误
     */
    public static boolean isTimeout(Throwable ex) {
        // Groups timeouts, unresolved hosts, refused connections and TLS handshake failures
        // together, along with an HTTP 408 Request Timeout response.
        return ex instanceof SocketTimeoutException
                || ex instanceof UnknownHostException
                || ex instanceof ConnectException
                || ex instanceof SSLHandshakeException
                || ex instanceof ConnectTimeoutException
                || (ex instanceof HttpException && ((HttpException) ex).code() == 408);
    }

    /**
     * 判断异常对象是否需要弹Toast显示服务端返回的异常消息
     *
     * @param ex 异常对象
     * @return true：需要，false：仅显示默认的提示文本
     */
    public static boolean isServerToastError(Throwable ex) {
        // Requires both the SocialException type and its isServerToast flag; this test decides
        // whether server text reaches the user.
        return ex instanceof SocialException && ((SocialException) ex).isServerToast();
    }
}
