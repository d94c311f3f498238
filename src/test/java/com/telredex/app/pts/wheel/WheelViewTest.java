/*
 * Drives a cyclic WheelView of seven items through one long scroll under Robolectric and checks
 * the order of listener events: a start, one change per item passed, and a finish on the target
 * item. The view is measured and laid out at 300 by 300 before the adapter is set, so the wheel
 * has a height to place its items in.
 */
package com.telredex.app.pts.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void aSpinPassesItemsAroundTheCycleAndStopsOnTheTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        activity.setContentView(wheel, new FrameLayout.LayoutParams(300, 300));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        // Each item is at least 100 px tall, so three fit the 300 px wheel; a given convertView is
        // reused instead of building a new View.
        wheel.setViewAdapter(new AbstractWheelAdapter() {
            @Override public int getItemsCount() { return 7; }
            @Override public View getItem(int index, View convertView, ViewGroup parent) {
                View card = convertView != null ? convertView : new View(parent.getContext());
                card.setMinimumHeight(100);
                return card;
            }
        });
        // The wrap from item 0 to item 6 asserted below depends on cyclic mode being on before the
        // scroll.
        wheel.setCyclic(true);
        wheel.setCurrentItem(2);
        final List<String> events = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override public void onChanged(WheelView w, int oldValue, int newValue) { events.add(oldValue + ">" + newValue); }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override public void onScrollingStarted(WheelView w) { events.add("start"); }
            @Override public void onScrollingFinished(WheelView w) { events.add("end " + w.getCurrentItem()); }
        });

        // backwards through two whole cycles and three more items: 2 - 17 = -15, item 6 of 7
        wheel.scroll(-17, 4000);
        // The scroll is given 4000 ms; idling the main looper for 4100 ms runs its frames to the
        // end, with 100 ms spare for the finish callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));

        assertEquals("start", events.get(0));
        assertEquals("end 6", events.get(events.size() - 1));
        assertEquals(6, wheel.getCurrentItem());
        // the items passed are told in order, wrapping around the cycle (one a frame at this speed)
        assertEquals("2>1", events.get(1));
        // events[2] is 1>0, so events[3] is the wrap from the first item to the last.
        assertEquals("0>6", events.get(3));
        // Seventeen changes, one per item passed, plus the start and end entries: 17 + 2 = 19
        // events.
        assertEquals(17 + 2, events.size());
    }
}
