/*
 * Checks that phone input accepts only prefixes of mainland mobile numbers, and that masking hides
 * the four digits before the last four.
 */
package com.meldenex.social.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void phoneInputAcceptsPrefixesOfMobileNumbersOnly() {
        // The empty string passes, so an empty field is not flagged while typing.
        assertTrue(StringUtil.isPhoneInput(""));
        assertTrue(StringUtil.isPhoneInput("1"));
        assertTrue(StringUtil.isPhoneInput("138"));
        assertFalse(StringUtil.isPhoneInput("12"));
        assertFalse(StringUtil.isPhoneInput("238"));
    }

    @Test
    public void maskPhoneHidesFourDigitsBeforeTheLastFour() {
        assertEquals("138****5678", StringUtil.maskPhone("13812345678"));
        // With twelve digits the mask still covers the four before the last four, leaving "8613"
        // in front.
        assertEquals("8613****5678", StringUtil.maskPhone("861312345678"));
        // Seven digits come back unchanged.
        assertEquals("1381234", StringUtil.maskPhone("1381234"));
    }
}
