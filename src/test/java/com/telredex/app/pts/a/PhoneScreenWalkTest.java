package com.telredex.app.pts.a;

import static org.junit.Assert.assertEquals;

import com.telredex.app.pts.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * The walk from the start on a phone of 360 by 740 dp, each step a finger's touch: every control it touches has a size,
 * lies on the screen and takes the touch, and every screen on the way shows its controls and texts whole, on the screen,
 * under no other view and readable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko-w360dp-h740dp-xxhdpi")
public class PhoneScreenWalkTest {

    private static void screenIsWhole(String after) {
        assertEquals("after " + after + ":\n" + AppDriver.bounds(), Collections.emptyList(), AppDriver.faults());
    }

    @Test
    public void everyScreenWithinThreeTouchesOfTheStartIsUsable() {
        AppDriver d = AppDriver.launch(null);
        screenIsWhole("the start");
        for (String control : new String[]{"view_touch_agreement_all_left", "btn_ok", "all_agree", "btn_ok",
                "search_btn", "back", "jelly_charge_btn", "btn_mask", "payco_btn", "back", "cocos_game_btn", "btn_mask", "grid_item_image", "back",
                "btn_background", "back", "btn_kakao_theme", "back", "btn_launcher", "back", "btn_locker", "back", "btn_keyboard", "back",
                "btn_ringball", "back", "btn_shoping", "back",
                "tab_make", "make_kakao_theme", "back", "make_background", "back", "확인",
                "tab_play", "ad_img", "back", "tab_talk", "tv_talk_contents", "back",
                "tab_mypage", "setting_btn", "back", "avatar", "btn_mask", "tab_home"}) {
            if (control.equals("back")) d.back();
            else d.touch(control);
            screenIsWhole(control);
        }
    }
}
