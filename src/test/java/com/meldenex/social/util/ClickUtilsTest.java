/*
 * Checks under Robolectric that ClickUtils drops a click arriving within the interval, and that
 * one listener shared by several views keeps a separate interval for each view.
 */
package com.meldenex.social.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    @Test
    public void clickWithinIntervalIsDroppedAndLaterClickPasses() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count clicks, because a captured local must be
        // effectively final.
        int[] clicks = {0};
        ClickUtils.setClickListenerWithInterval(view, v -> clicks[0]++, 150);

        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);

        // Sleeping 200 ms outlasts the 150 ms interval, so the third click counts.
        Thread.sleep(200);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void sharedListenerDebouncesEachViewOnItsOwn() {
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        ClickUtils.setClickListenerForAll(Arrays.asList(first, second), v -> clicks[0]++);

        first.performClick();
        second.performClick();
        // This repeat click on first comes at once and is dropped, while second's click still
        // counts, giving 2.
        first.performClick();
        assertEquals(2, clicks[0]);
    }
}
