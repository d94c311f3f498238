/*
 * Checks that ImageManager3 fetches an image from the fake server and hands the decoded bitmap to
 * its listener on the main thread. The listener records both the bitmap and the thread it ran on.
 * The test then pumps the main looper until the listener has run or 15 seconds pass.
 */
package com.telredex.app.pts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import fakenet.FakeNet;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageManager3Test {

    @Before
    public void setUp() {
        // Installs the fake server that answers the image request.
        FakeNet.install();
    }

    @Test
    public void loadImageDeliversTheServersBitmapOnTheMainThread() throws Exception {
        final AtomicReference<Bitmap> loaded = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        String url = "http://app.themeshop.example:201/pts/img/1101.png";
        ImageManager3.getInstance(RuntimeEnvironment.getApplication()).loadImage(url, true,
                new ImageManager3.OnloadImageCompleteListener() {
                    @Override
                    public void onLoadImageComplete(Bitmap bitmap) {
                        thread.set(Thread.currentThread());
                        loaded.set(bitmap);
                    }
                });
        long deadline = System.currentTimeMillis() + 15000;
        // Idling runs whatever has been posted to the main looper, and the short sleep gives work
        // running elsewhere time. The loop stops once the listener has recorded its thread or the
        // deadline passes.
        while (thread.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no bitmap", loaded.get());
        assertEquals(8, loaded.get().getWidth());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertTrue(FakeNet.install().log.contains("GET " + url));
    }
}
