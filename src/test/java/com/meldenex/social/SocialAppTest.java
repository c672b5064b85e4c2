package com.meldenex.social;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialAppTest {
    @Test
    public void applicationFromManifestIsReachableStatically() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SocialApp);
        assertSame(RuntimeEnvironment.getApplication(), SocialApp.getContext());
        assertTrue(SocialApp.initTime > 0);
    }
}
