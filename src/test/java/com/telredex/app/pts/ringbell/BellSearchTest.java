package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertEquals;

import com.telredex.packet.pts.BellInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fakenet.FakeNet;

/** A search of the ringtone shop lists the shop's songs whose title, singer or album holds the word. */
@RunWith(RobolectricTestRunner.class)
public class BellSearchTest {

    @Test
    public void aSearchListsTheMatchingSongsByRank() {
        FakeNet.install();
        @SuppressWarnings("unchecked")
        List<BellInfo> found = (List<BellInfo>) new RingBellLoader(RuntimeEnvironment.getApplication(),
                RingBellLoader.REQ_BELL_DECO, RingBellLoader.REQ_BELL_SEARCH, "봄").loadInBackground();
        List<String> songs = new ArrayList<>();
        for (BellInfo b : found) songs.add(b.song + "/" + b.lid);
        assertEquals(List.of("봄바람/B1001", "사랑의 봄날/B1005"), songs);
    }
}
