package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.packet.pts.BellInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Home → 벨소리 → search: the ringtone shop lists its songs whose title, singer or album holds the word; a
 * song's popup outlives a turn of the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BellSearchTest {

    @Test
    public void aSearchListsTheShopsMatchingSongs() {
        AppDriver d = RingTestSteps.openRingtones();
        RingTestSteps.search(d, "봄");
        String screen = d.screen();
        assertTrue(screen, screen.contains("봄바람") && screen.contains("사랑의 봄날"));
        assertFalse(screen, screen.contains("여름밤"));
    }

    /** A turn of the phone while a song's popup shows makes the popup again with the same song. */
    @Test
    public void theSongsPopupOutlivesATurnOfThePhone() {
        AppDriver d = RingTestSteps.openRingtones();
        RingTestSteps.search(d, "여름");
        d.tap("bell_item_bell"); // 여름밤's ringtone button
        RingTestSteps.later(d);
        d.top().recreate();
        RingTestSteps.later(d);
        assertEquals("여름밤", ((TextView) d.find("song_text")).getText().toString());
        assertEquals(d.top().getString(R.string.bell), ((TextView) d.find("bell_title")).getText().toString());
    }

    /** The shop's XML: an escaped '&' in a value keeps the text on both of its sides. */
    @Test
    public void aValueWithAnAmpersandIsReadWhole() throws Exception {
        ArrayList<BellInfo> out = new ArrayList<>();
        String xml = "<list><item><LID>B9</LID><SONG>Rock &amp; Roll</SONG>"
                + "<PRELISTENURL1>http://bell.example/pre.asp?lid=B9&amp;part=1</PRELISTENURL1></item></list>";
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)),
                new RingBellManager.BellInfoParseHandler(out));
        assertEquals("Rock & Roll", out.get(0).song);
        assertEquals("http://bell.example/pre.asp?lid=B9&part=1", out.get(0).pre_listen1);
    }
}
