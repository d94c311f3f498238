/*
 * Puts a ThemeItem into an Intent as a Serializable extra, writes the Intent to a Parcel and reads
 * a new Intent back, as when a theme is handed to another screen. It checks that the result is a
 * separate object that keeps every field set here.
 */
package com.telredex.packet.pts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeItemIntentTest {

    /** A theme handed to the detail screen crosses the process boundary as a serialized Intent extra. */
    @Test
    public void themeItemSurvivesAnIntentParcelRoundTrip() {
        ThemeItem item = new ThemeItem();
        item.id = 1234;
        item.serverType = ServerType.KT30;
        item.title = "봄 테마";
        // Five billion is beyond the int range, so this value comes back intact only if fileSize
        // is carried as a long.
        item.fileSize = 5_000_000_000L;
        item.point = 300;
        item.vipTheme = true;
        item.like_ck = true;

        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("THEME_ITEM", item).writeToParcel(parcel, 0);
        // Reading must restart at position 0, where writeToParcel began.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        ThemeItem copy = (ThemeItem) received.getSerializableExtra("THEME_ITEM");
        assertNotSame(item, copy);
        assertEquals(Integer.valueOf(1234), copy.id);
        // ServerType.KT30 is expected to hold the string kt30.
        assertEquals("kt30", copy.serverType);
        assertEquals("봄 테마", copy.title);
        assertEquals(Long.valueOf(5_000_000_000L), copy.fileSize);
        assertEquals(Integer.valueOf(300), copy.point);
        assertTrue(copy.vipTheme);
        assertTrue(copy.like_ck);
    }
}
