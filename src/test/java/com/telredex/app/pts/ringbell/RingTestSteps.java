package com.telredex.app.pts.ringbell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.telredex.app.pts.AppDriver;

import java.time.Duration;

/** The user's way to the ringtones: start, consent, Home's 벨소리 button, and the shop's search. */
final class RingTestSteps {
    static AppDriver openRingtones() {
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        later(d);
        d.tap("close"); // the coupon terms, not agreed
        later(d);
        d.tap("btn_ringball");
        later(d);
        return d;
    }

    /** The ringtone shop's search for a word, with its list shown. */
    static void search(AppDriver d, String word) {
        d.tap("search_btn");
        later(d);
        ((EditText) d.find("search_edit")).setText(word);
        d.tap("검색");
        later(d);
    }

    /** Lets the popups' short delays pass, then waits for the app. */
    static void later(AppDriver d) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        d.settle();
    }
}
