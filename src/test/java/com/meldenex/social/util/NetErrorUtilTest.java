/*
 * Checks how NetErrorUtil turns exceptions into text and toasts. Server and HTTP errors are named
 * with their code and message, and other exceptions give their own message or else the caller's
 * default. A cancelled request shows nothing, and a server message is toasted only when the server
 * flags it for display.
 */
package com.meldenex.social.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meldenex.social.net.SocialException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetErrorUtilTest {

    @Test
    public void errorMessageNamesCodeForServerAndHttpErrorsElseOwnMessageOrDefault() {
        assertEquals("网络请求失败(code:1001 msg:token expired)",
                NetErrorUtil.getErrorMessage(new SocialException(false, 1001, "token expired"), "x"));
        // A 502 with an empty body; the expected text reuses HttpException's own message rather
        // than spelling it out.
        HttpException http = new HttpException(Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals("网络请求失败(code:502 msg:" + http.getMessage() + ")", NetErrorUtil.getErrorMessage(http, "x"));
        assertEquals("reset", NetErrorUtil.getErrorMessage(new IOException("reset"), "x"));
        // An exception with no message gives the fallback "x".
        assertEquals("x", NetErrorUtil.getErrorMessage(new IOException(), "x"));
    }

    @Test
    public void reportErrorToastsServerMessageOnlyWhenFlaggedAndNothingWhenCanceled() {
        // An IOException whose message is "Canceled" produces no toast at all.
        NetErrorUtil.reportError(new IOException("Canceled"), "加载失败");
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Not flagged for display, so the caller's text is shown instead of the server's.
        NetErrorUtil.reportError(new SocialException(false, 500, "db down"), "加载失败");
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

        // Flagged true, so the server's own message is toasted.
        NetErrorUtil.reportError(new SocialException(true, 403, "今日次数已用完"), "加载失败");
        assertEquals("今日次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
