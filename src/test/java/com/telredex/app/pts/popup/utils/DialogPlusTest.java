/*
 * Builds DialogPlus popups over a Robolectric activity and records their cancel and dismiss
 * callbacks in one shared list. A popup that cannot be cancelled stays open after a back key, and
 * remove() hides it without either callback. A cancelable popup closes when its root view is
 * clicked, and the callbacks fire cancel first, then dismiss.
 */
package com.telredex.app.pts.popup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telredex.app.pts.a.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogPlusTest {

    /**
     * Every popup writes to the caller's events list, so the second popup's check also proves the
     * first one added nothing.
     */
    private static DialogPlus popup(Activity activity, boolean cancelable, final List<String> events) {
        TextView content = new TextView(activity);
        content.setText("팝업");
        return new DialogPlus.Builder(activity)
                .setContentHolder(new PopupViewHolder(content))
                .setHeader(R.layout.dialog_header)
                .setFooter(R.layout.dialog_footer)
                .setCancelable(cancelable)
                .setOnCancelListener(new OnCancelListener() {
                    @Override public void onCancel(DialogPlus dialog) { events.add("cancel"); }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override public void onDismiss(DialogPlus dialog) { events.add("dismiss"); }
                })
                .create();
    }

    @Test
    public void backCancelsOnlyACancelablePopupAndRemoveTellsNoOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> events = new ArrayList<>();

        DialogPlus fixed = popup(activity, false, events);
        fixed.show();
        assertTrue(fixed.isShowing());
        // The last child of android.R.id.content is the view show() attached; the back key goes
        // straight to it, as a single ACTION_UP.
        content.getChildAt(content.getChildCount() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(fixed.isShowing());
        fixed.remove();
        assertFalse(fixed.isShowing());
        // The list stays empty: neither the ignored back key nor remove() reports cancel or
        // dismiss.
        assertEquals(List.of(), events);

        DialogPlus cancelable = popup(activity, true, events);
        cancelable.show();
        // Clicking the root view that show() attached is what closes the cancelable popup here.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertFalse(cancelable.isShowing());
        assertEquals(List.of("cancel", "dismiss"), events);
    }
}
