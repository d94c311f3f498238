package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home → 벨소리 → search: the ringtone shop lists its songs whose title, singer or album holds the word. */
@RunWith(RobolectricTestRunner.class)
public class BellSearchTest {

    @Test
    public void aSearchListsTheShopsMatchingSongs() {
        AppDriver d = RingTestSteps.openRingtones();
        d.tap("search_btn");
        RingTestSteps.later(d);
        ((EditText) d.find("search_edit")).setText("봄");
        d.tap("검색");
        RingTestSteps.later(d);
        String screen = d.screen();
        assertTrue(screen, screen.contains("봄바람") && screen.contains("사랑의 봄날"));
        assertFalse(screen, screen.contains("여름밤"));
    }
}
