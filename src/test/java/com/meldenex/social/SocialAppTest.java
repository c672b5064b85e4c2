package com.meldenex.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldenex.social.model.CurrentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialAppTest {
    @Test
    public void applicationFromTheManifestRunsTheStartupJobs() {
        // MmkvInitJob ran in onCreate: the user store answers without any set-up here.
        assertFalse(CurrentUser.isLoggedIn());
        assertTrue(SocialApp.initTime > 0);
    }
}
