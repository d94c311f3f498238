package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.popup.AlramPopup;
import com.telredex.packet.pts.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import fakenet.FakeNet;

/**
 * An alarm sound of a category of the app server (opened by its link) downloads through its popup,
 * lands in the media store and becomes the default notification sound; its popup outlives a turn of the phone.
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

    /** A turn of the phone recreates the alarm sound's popup, which shows the same sound again. */
    @Test
    public void theAlarmSoundPopupOutlivesATurnOfThePhone() {
        FakeNet.install();
        ThemeItem sound = new ThemeItem();
        sound.id = 1;
        sound.title = "경쾌한 기상";
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AlramPopup.showPopup(screen.get(), sound, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlramPopup popup = (AlramPopup) screen.get().getSupportFragmentManager().findFragmentByTag("alramPopup");
        assertEquals("경쾌한 기상", ((TextView) popup.getView().findViewById(R.id.alram_title)).getText().toString());
    }
}
