/*
 * Checks that ActivityUtil.openScheme sends an https link to WebViewActivity, that the page loads
 * that URL with an Authorization header, and that a page started without a URL finishes at once.
 */
package com.meldenex.social.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.meldenex.social.R;
import com.meldenex.social.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void httpSchemeOpensInAppPageThatLoadsUrlWithBlankAuthorization() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openScheme reports true and starts an activity on the host, which the shadow records.
        assertTrue(ActivityUtil.openScheme(host, "https://service.example/a", null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        // The recorded intent is fed to a real build of the page, so its setup reads the URL from
        // that intent.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("https://service.example/a", shadowOf(webView).getLastLoadedUrl());
        // With no login the Authorization header is still sent, as an empty string.
        assertEquals("", shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void pageWithoutUrlClosesAtOnce() {
        // No URL is put in the intent, so the page finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
