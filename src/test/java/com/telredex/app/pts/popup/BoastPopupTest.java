/*
 * Opens BoastPopup dialogs on Robolectric FragmentActivity screens and then inspects the fragment
 * manager. After a second gift it counts the BoastPopup fragments whose dialog is showing, and
 * after a recreate it looks for any BoastPopup left. Each showPopup call is followed by 50 ms of
 * main-looper idling, so the fragment transaction and the dialog show have run before anything is
 * checked.
 */
package com.telredex.app.pts.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telredex.packet.pts.GiftItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Boasting of a second gift replaces the open boast popup instead of stacking a second one; a turn of
 * the phone closes the open one, whose listener is gone, instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class BoastPopupTest {

    /**
     * Only the name is set, which is enough to tell the two popups apart.
     */
    private static GiftItem gift(String name) {
        GiftItem item = new GiftItem();
        item.name = name;
        return item;
    }

    @Test
    public void aNewBoastPopupClosesTheOpenOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The listener does nothing, because popups are judged by fragment state, not by
        // callbacks.
        BoastPopup.BoastListener listener = (type, item) -> { };
        BoastPopup.showPopup(activity, gift("first"), listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        BoastPopup.showPopup(activity, gift("second"), listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // Only BoastPopup fragments whose dialog exists and is showing are counted, so a popup
        // that was dismissed but not yet removed from the manager does not count.
        int open = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BoastPopup && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) open++;
        }
        assertEquals(1, open);
    }

    @Test
    public void aTurnOfThePhoneClosesTheBoastPopup() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        BoastPopup.showPopup(screen.get(), gift("first"), (type, item) -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Proves the popup was added under the tag boast before the turn, so the empty result
        // after the recreate means something.
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("boast"));
        screen.recreate();
        // idle() with no duration runs every queued task, including the recreated activity
        // restoring its fragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) assertFalse(f instanceof BoastPopup);
    }
}
