package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.popup.AlramPopup;
import com.telredex.packet.pts.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;

import fakenet.FakeNet;

/**
 * An alarm sound of the app server's newest list downloads through its popup, lands in the media
 * store and becomes the default notification sound.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSoundTest {

    @Test
    public void anAlarmSoundBecomesTheDefaultNotificationSound() throws Exception {
        FakeNet.install();
        DeviceMediaStore media = DeviceMediaStore.install();
        ThemeItem[] newest = (ThemeItem[]) new RingBellLoader(RuntimeEnvironment.getApplication(),
                RingBellLoader.REQ_ALRAM_DECO, RingBellLoader.REQ_ALRAM_RECENT).loadInBackground();
        assertEquals("경쾌한 기상", newest[0].title);

        AppDriver d = new AppDriver();
        FragmentActivity host = (FragmentActivity) d.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), FragmentActivity.class.getName()));
        AlramPopup.showPopup(host, newest[0], (action, item) -> { });
        later(d);
        d.tap("alrim_radio");
        d.tap("confirm_btn");
        later(d);
        d.tap("right_btn"); // "기본 알림음으로 설정할까요?" — 예
        later(d);

        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(host, RingtoneManager.TYPE_NOTIFICATION);
        ContentValues row = media.row(sound);
        assertEquals("경쾌한 기상", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertArrayEquals(Files.readAllBytes(FakeNet.dataFile("ring/alarm.mp3").toPath()),
                Files.readAllBytes(new File(row.getAsString(MediaStore.MediaColumns.DATA)).toPath()));
    }

    /** Lets the popups' short delays pass, then waits for the app. */
    private static void later(AppDriver d) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        d.settle();
    }
}
