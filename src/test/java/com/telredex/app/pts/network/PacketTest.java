/*
 * Checks that a packet turns its payload into JSON with a type field naming the payload's class,
 * and that Packet.toPacket uses that name to rebuild a typed payload. The payloads are a nested
 * object, an array and a request with a parameter map. Text that has no envelope, names an unknown
 * class or has no type field gives null instead of a payload.
 */
package com.telredex.app.pts.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telredex.packet.pts.BannerItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.Result;

import org.junit.Test;

public class PacketTest {

    @Test
    public void theEnvelopeCarriesTheDataClassSoTheReceiverGetsItBack() {
        Result.AppInfo info = new Result.AppInfo();
        info.version = "3.0.0";
        info.boxBannerCount = 2;
        BannerItem banner = new BannerItem();
        banner.link_url = "pts://theme?serverType=bg";
        info.categoryAd = new BannerItem[]{banner};

        String json = new Packet<>(info).toString();
        // The nested AppInfo is named in binary form with '$', as Class.getName writes it; the
        // assert message prints the whole JSON when the check fails.
        assertTrue(json, json.contains("\"type\":\"com.telredex.packet.pts.Result$AppInfo\""));

        Packet<?> back = Packet.toPacket(json);
        Result.AppInfo got = (Result.AppInfo) back.getData();
        assertEquals("3.0.0", got.version);
        assertEquals(2, got.boxBannerCount);
        assertEquals("pts://theme?serverType=bg", got.categoryAd[0].link_url);

        // The cast to BannerItem[] only passes if an array payload comes back as an array, not as
        // a list or a map.
        Packet<?> array = Packet.toPacket(new Packet<>(new BannerItem[]{banner}).toString());
        assertEquals(1, ((BannerItem[]) array.getData()).length);

        Request request = new Request("main");
        request.params.put("req", "app_info");
        assertEquals("app_info", ((Request) Packet.toPacket(new Packet<>(request).toString()).getData()).params.get("req"));
    }

    @Test
    public void textThatIsNoEnvelopeOrNamesNoClassGivesNull() {
        assertNull(Packet.toPacket("<html>busy</html>"));
        assertNull(Packet.toPacket("{\"type\":\"com.telredex.packet.pts.NoSuchThing\",\"data\":{}}"));
        // A data field with no type beside it also gives null.
        assertNull(Packet.toPacket("{\"data\":\"0\"}"));
    }
}
