package com.telredex.app.pts.ringbell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import fakenet.FakeNet;

/**
 * The ring editor opens a sound of the phone's list; saving keeps only the chosen part of it, registers it
 * in the media store and makes it the default ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class RingEditorTest {

    @Test
    public void savesTheChosenPartOfASound() throws Exception {
        DeviceMediaStore media = DeviceMediaStore.install();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File dir = new File(Environment.getExternalStorageDirectory(), "data/" + pkg + "/sorimoa");
        dir.mkdirs();
        File sound = new File(dir, "morning.mp3");
        byte[] bytes = Files.readAllBytes(FakeNet.dataFile("ring/alarm.mp3").toPath());
        Files.write(sound.toPath(), bytes);
        // The phone's decoder: the sound lasts 2 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));

        ContentValues scanned = new ContentValues(); // the phone's media scanner found it
        scanned.put(MediaStore.MediaColumns.DATA, sound.getPath());
        scanned.put(MediaStore.MediaColumns.TITLE, "morning");
        scanned.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, scanned);

        // Home → 벨소리: its first tab lists the phone's sounds; a tap opens the editor.
        AppDriver d = RingTestSteps.openRingtones();
        d.tap("morning");
        RingTestSteps.later(d);
        ((SeekBar) d.find("edit_start")).setProgress(500);
        ((SeekBar) d.find("edit_end")).setProgress(1500);
        d.tap("edit_save");
        d.settle();

        File cut = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "morning_ring.mp3");
        assertTrue(cut.isFile());
        assertArrayEquals(Arrays.copyOfRange(bytes, bytes.length / 4, bytes.length * 3 / 4), Files.readAllBytes(cut.toPath()));
        d.tap("confirm_btn"); // "기본 벨소리로", the dialog's preselected choice
        d.settle();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE);
        assertEquals(cut.getPath(), media.row(ringtone).getAsString(MediaStore.MediaColumns.DATA));
    }
}
