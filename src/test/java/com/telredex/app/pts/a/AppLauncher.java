package com.telredex.app.pts.a;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: `mvn -q test -Dtest=AppLauncher [-Dlaunch.uri=pts://...] [-Dlaunch.taps=a,b,...] [-Dlaunch.png=file]`.
 * Starts the replacement server and the manifest's launcher activity, performs the taps (view id names or
 * shown texts, "back" for the back key, "wait:MS" to let time pass) and prints each screen; saves a PNG of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        AppDriver d = AppDriver.launch(System.getProperty("launch.uri"));
        System.out.println(d.screen());
        String taps = System.getProperty("launch.taps", "");
        for (String t : taps.split(",")) {
            if (t.trim().isEmpty()) continue;
            System.out.println("tap: " + t.trim());
            d.tap(t.trim());
            System.out.println(d.screen());
        }
        System.out.println("requests to the replacement server: " + fakenet.FakeNet.install().log);
        File png = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
        d.png(png);
        System.out.println("saved " + png.getAbsolutePath());
    }
}
