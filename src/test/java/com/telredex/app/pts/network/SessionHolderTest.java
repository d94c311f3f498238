/*
 * Sends registration packets through SessionHolder.sendPacket to a fake account server that
 * FakeNet installs, then checks the typed answer and how the session is handled. An update-uuid
 * request stores the device id, and a later check request with no uuid gets that id back along
 * with the wallet. A refused check clears the stored session and throws SessionExpiredException. A
 * host the fake network does not serve throws NetworkUnstableException.
 */
package com.telredex.app.pts.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.telredex.packet.iad.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fakenet.FakeNet;
import fakenet.handler.CoreAccountHandler;

@RunWith(RobolectricTestRunner.class)
public class SessionHolderTest {

    @Before
    public void setUp() {
        FakeNet.install();
        // Resetting the handler keeps a device registered in one test from showing up in the next.
        FakeNet.handler(CoreAccountHandler.class).reset();
    }

    /**
     * Wraps an IosRegist with the given request type, id and uuid; callers pass a null uuid for a
     * check.
     */
    private static Packet<Packet.IosRegist> regist(String type, String id, String uuid) {
        Packet.IosRegist regist = new Packet.IosRegist();
        regist.req_type = type;
        regist.firebaseId = id;
        regist.uuid = uuid;
        return new Packet<>(regist);
    }

    @Test
    public void theAccountServerAnswersTheTypedAccountAndKeepsTheDevice() throws Exception {
        Packet<?> answer = SessionHolder.sendPacket("https://api.service.example:8443/connect", regist("update-uuid", "user@example.com", "device-1"));
        Packet.IosRegist data = (Packet.IosRegist) answer.getData();
        assertEquals("device-1", data.uuid);
        assertEquals(Integer.valueOf(120), data.wallet.jellies);
        assertEquals("FREE", data.wallet.membership.grade);

        // This check sends no uuid, so device-1 can only come from what the first call stored.
        data = (Packet.IosRegist) SessionHolder.sendPacket("https://api.service.example:8443/connect", regist("check", "user@example.com", null)).getData();
        assertEquals("device-1", data.uuid);
    }

    @Test
    public void aRefusedSessionIsClosedAndReportedAsExpired() throws Exception {
        // A session id is set first, so hasSession turning false afterwards shows that the refusal
        // closed a session rather than that none existed.
        SessionHolder.ACCOUNT_INFO = new Packet.AccountInfo();
        SessionHolder.ACCOUNT_INFO.sessionId = "s1";
        try {
            SessionHolder.sendPacket("https://api.service.example:8443/connect", regist("check", "nobody@example.com", null));
            fail("no SessionExpiredException");
        } catch (SessionExpiredException expected) {
            assertFalse(SessionHolder.hasSession());
        }
        try {
            // An unserved host is reported as NetworkUnstableException, kept apart from the
            // expired-session case above.
            SessionHolder.sendPacket("https://nowhere.example:8443/connect", regist("check", "user@example.com", null));
            fail("no NetworkUnstableException");
        } catch (NetworkUnstableException expected) {
        }
    }
}
