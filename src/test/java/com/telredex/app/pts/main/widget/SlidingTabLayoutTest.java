/*
 * Builds a three-page ViewPager of blank views with titles, attaches SlidingTabLayout_new with a
 * custom tab layout, and checks that selection stays in step both ways. Moving the pager selects
 * the matching tab and deselects the old one; clicking a tab moves the pager. The listener given
 * to the tab layout must hear both changes in order.
 */
package com.telredex.app.pts.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
public class SlidingTabLayoutTest {

    @Test
    public void tabsFollowThePagerAndATapShowsItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] titles = {"추천", "인기", "신규"};
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id so it has one like a pager inflated from layout.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return titles.length; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            // Each page is a blank view added to the container and returned as its own key, which
            // isViewFromObject matches by identity.
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
            @Override public CharSequence getPageTitle(int position) { return titles[position]; }
        });
        SlidingTabLayout_new tabs = new SlidingTabLayout_new(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs, new LinearLayout.LayoutParams(480, 100));
        root.addView(pager, new LinearLayout.LayoutParams(480, 600));
        activity.setContentView(root);

        // Set before setViewPager; the assertions below expect every tab to hold a slide_tab_text
        // view with its page title.
        tabs.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        // The listener goes on the tab layout, not the pager, and is added after setup, so page 0
        // being selected at the start is not recorded.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { selected.add(position); }
        });

        // The tab layout's first child is read as the strip, one child per page in page order.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("인기", ((TextView) strip.getChildAt(1).findViewById(R.id.slide_tab_text)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        // A jump from page 0 to page 2 must move the selected state over.
        pager.setCurrentItem(2);
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // A tab click must drive the pager; selected ends as [2, 1], one entry per change.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(2).isSelected());
        assertEquals(List.of(2, 1), selected);
    }
}
