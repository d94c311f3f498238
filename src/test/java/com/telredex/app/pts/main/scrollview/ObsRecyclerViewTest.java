/*
 * Checks the two scroll-observing widgets under Robolectric by recording each callback as a string
 * and comparing the whole sequence at once. For the recycler, hand-built touch events bracket
 * programmatic scrolls: the test expects a down pair before the scroll pair, and an up/cancel
 * callback whose state gives the drag direction. For the plain scroll view no touch happens, and
 * the test expects both scroll flags to be reported false.
 */
package com.telredex.app.pts.main.scrollview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ObsRecyclerViewTest {

    /** Records the callbacks in order. */
    static class Recorder implements ObservableScrollViewCallbacks {
        /**
         * One string per callback in arrival order; the list is compared whole, so an extra,
         * missing or reordered callback fails the test.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // The three- and four-argument overloads use different prefixes, so the expected list
            // shows both firing for each scroll, three-argument first.
            events.add("scroll " + scrollY + " " + firstScroll + " " + dragging);
        }
        @Override public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int prevScrollY) {
            events.add("scroll4 " + scrollY + " from " + prevScrollY);
        }
        @Override public void onDownMotionEvent() { events.add("down"); }
        @Override public void onActionDown(int scrollY) { events.add("actionDown " + scrollY); }
        @Override public void onUpOrCancelMotionEvent(ScrollState scrollState) { events.add("up " + scrollState); }
        /**
         * These callbacks record nothing, so they may fire any number of times without changing
         * the expected list.
         */
        @Override public void onScroll(AbsListView view, int first, int visible, int total, int scrollY) { }
        @Override public void adjustScroll(int scrollY) { }
        @Override public void onDiffYFromTopPosition(float diffY) { }
    }

    /**
     * Forces a measure and layout at exactly 480 by 800; for the recycler's 50 rows of 100 pixels
     * that gives 5000 of content and scroll offsets up to 4200.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /**
     * A single-pointer event at x 100 with equal down and event times and no meta state; only y
     * varies between calls.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    @Test
    public void touchAndScrollReportPositionAndDirection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObsRecyclerView list = new ObsRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 50; }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        layout(list);
        Recorder rec = new Recorder();
        list.setScrollViewCallbacks(rec);

        // Finger goes down at 400 and lifts at 150 while the content scrolls 250 down, so UP is
        // expected; the second gesture goes from 150 to 250 with a scroll of -100, so DOWN is
        // expected.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400));
        list.scrollBy(0, 250);
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150));
        // The offset is the sum of the scrollBy deltas so far: 0 + 250.
        assertEquals(250, list.getCurrentScrollY());

        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        list.scrollBy(0, -100);
        // CANCEL is expected to end the gesture with the same up callback that ACTION_UP gives.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 250));

        assertEquals(List.of(
                "down", "actionDown 0",
                "scroll 250 true true", "scroll4 250 from 0",
                "up UP",
                "down", "actionDown 250",
                "scroll 150 true true", "scroll4 150 from 250",
                "up DOWN"), rec.events);

        // 1230 is twelve full 100-pixel rows plus 30 pixels into the thirteenth; layout runs again
        // before the offset is read back.
        list.scrollVerticallyTo(1230);
        layout(list);
        assertEquals(1230, list.getCurrentScrollY());
    }

    @Test
    public void scrollViewHandsTheLibraryCallbacksOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObservableScrollView scroll = new ObservableScrollView(activity);
        View content = new View(activity);
        // With at least 3000 pixels of content in an 800 viewport, positions up to 2200 exist, so
        // 300 and 120 are not clamped.
        content.setMinimumHeight(3000);
        scroll.addView(content);
        activity.setContentView(scroll);
        layout(scroll);
        Recorder rec = new Recorder();
        scroll.setScrollViewCallbacks(rec);

        // Plain scrollTo calls with no touch; the expected previous offsets are 0, then 300.
        scroll.scrollTo(0, 300);
        scroll.scrollTo(0, 120);

        assertEquals(List.of("scroll 300 false false", "scroll4 300 from 0",
                "scroll 120 false false", "scroll4 120 from 300"), rec.events);
        assertEquals(120, scroll.getCurrentScrollY());
    }
}
