/*
 * Checks that AES256Util's encoding hides the e-mail, gives the same text on every call, and can
 * be decoded back to the original address by the fake server's CoreAccountHandler.
 */
package com.telredex.app.pts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fakenet.handler.CoreAccountHandler;

@RunWith(RobolectricTestRunner.class)
public class AES256UtilTest {

    @Test
    public void theEncodedAccountIsHiddenAndTheServerReadsItBack() throws Exception {
        String encoded = new AES256Util().aesEncode("user@example.com");
        assertFalse(encoded.contains("user"));
        // the same input always gives the same text: the talk screen compares encoded e-mails
        assertEquals(encoded, new AES256Util().aesEncode("user@example.com"));
        assertEquals("user@example.com", CoreAccountHandler.aesDecode(encoded));
    }
}
