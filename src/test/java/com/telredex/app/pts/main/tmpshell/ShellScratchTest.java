package com.telredex.app.pts.main.tmpshell;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "ko")
public class ShellScratchTest {
    @Test
    public void start() {
        ShadowSettings.setCanDrawOverlays(true);
        AppDriver d = AppDriver.launch("pts://tab?screen=mypage");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        System.out.println(d.screen());
    }
}
