package com.telredex.app.pts.a;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: `mvn -q test -Dtest=AppLauncher [-Dlaunch.uri=pts://...] [-Dlaunch.taps=a,b,...] [-Dlaunch.png=file]
 * [-Dlaunch.qualifiers=w360dp-h740dp] [-Dlaunch.bounds=true] [-Dlaunch.touch=true]`.
 * Starts the replacement server and the manifest's launcher activity, performs the taps (view id names or
 * shown texts, "back" for the back key, "wait:MS" to let time pass) and prints each screen; saves a PNG of the last one.
 * With launch.bounds it also prints each view's size and place and the faults a user meets, and saves a PNG of each screen;
 * with launch.touch each tap is a finger's touch at the view's centre, which fails on a view that is 0 px, off the screen or
 * under another one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        if (System.getProperty("launch.qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers"));
        AppDriver d = AppDriver.launch(System.getProperty("launch.uri"));
        System.out.println(d.screen());
        File png = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
        boolean bounds = Boolean.getBoolean("launch.bounds");
        int step = 0;
        if (bounds) print(d, png, step);
        String taps = System.getProperty("launch.taps", "");
        for (String t : taps.split(",")) {
            if (t.trim().isEmpty()) continue;
            System.out.println("tap: " + t.trim());
            if (Boolean.getBoolean("launch.touch") && !t.trim().equals("back") && !t.trim().startsWith("wait:")) d.touch(t.trim());
            else d.tap(t.trim());
            System.out.println(d.screen());
            if (bounds) print(d, png, ++step);
        }
        System.out.println("requests to the replacement server: " + fakenet.FakeNet.install().log);
        d.png(png);
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void print(AppDriver d, File png, int step) throws Exception {
        System.out.println(AppDriver.bounds());
        System.out.println("faults: " + AppDriver.faults());
        d.png(new File(png.getPath().replaceFirst("(\\.png)?$", "-" + step + ".png")));
    }
}
