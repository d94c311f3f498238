package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import fakenet.FakeNet;

/**
 * An alarm sound of a category of the app server (opened by its link) downloads through its popup,
 * lands in the media store and becomes the default notification sound.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSoundTest {

    @Test
    public void anAlarmSoundBecomesTheDefaultNotificationSound() throws Exception {
        DeviceMediaStore media = DeviceMediaStore.install();
        AppDriver d = AppDriver.launch("pts://category?serverType=sorimoa&categoryId=1");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        RingTestSteps.later(d);
        d.tap("close"); // the coupon terms, not agreed
        RingTestSteps.later(d);
        d.tap("경쾌한 기상");
        RingTestSteps.later(d);
        d.tap("alrim_radio");
        d.tap("confirm_btn");
        RingTestSteps.later(d);
        d.tap("right_btn"); // "기본 알림음으로 설정할까요?" — 예
        RingTestSteps.later(d);

        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_NOTIFICATION);
        ContentValues row = media.row(sound);
        assertEquals("경쾌한 기상", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertArrayEquals(Files.readAllBytes(FakeNet.dataFile("ring/alarm.mp3").toPath()),
                Files.readAllBytes(new File(row.getAsString(MediaStore.MediaColumns.DATA)).toPath()));
    }
}
