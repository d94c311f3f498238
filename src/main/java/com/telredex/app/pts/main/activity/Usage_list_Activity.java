/*
 * Shows a two-page swipeable screen, with a ChargeList_Fragment on the first page and a
 * UsageList_Fragment on the second, under a sliding tab strip and with a back button that closes
 * the activity. onCreate attaches the inner adapter to the ViewPager and then passes the pager to
 * the tab strip, which takes each tab's label from the adapter's getPageTitle.
 */
package com.telredex.app.pts.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.fragment_new.ChargeList_Fragment;
import com.telredex.app.pts.main.fragment_new.UsageList_Fragment;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;

public class Usage_list_Activity extends AppCompatActivity{
    private SlidingTabLayout_new mSlidingTabLayout;

    private ViewPager mPager;
    private Usage_PagerAdapter adapter;
    private ImageView back_btn;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_list);


        mPager = findViewById(R.id.pager);
        adapter = new Usage_PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        back_btn = findViewById(R.id.back_btn);

        mSlidingTabLayout = (SlidingTabLayout_new)findViewById(R.id.common_main_sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);
        // Every position gets the same red indicator; if the resource lookup throws, the opaque
        // argb(255, 253, 120, 119) colour is used so the indicator still has a colour.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                try{
                    return getResources().getColor(R.color.default_red_color);}
                catch (Exception e){
                    return Color.argb(255, 253, 120, 119);
                }
            }
        });
        // bringToFront moves a view to the end of its parent's child list, so calling it on the
        // pager and then on the tab strip leaves the strip drawn on top wherever the two overlap.
        mPager.bringToFront();
        mSlidingTabLayout.bringToFront();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
     * only when a page's fragment does not exist yet, so returning a new instance here does not
     * rebuild a page on every swipe.
     */
    public class Usage_PagerAdapter extends FragmentPagerAdapter {

        public Usage_PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position==0)
                return new ChargeList_Fragment();
            else
                return new UsageList_Fragment();
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle: position 0 is the
            // charge list and any other position is the usage list.
            return 2;
        }



        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page order in getItem; any position past 1 gets an empty title,
            // which a count of 2 never requests.
            if(position==0)
                return "충전내역";
            else if(position==1)
                return "사용내역";
            else
                return "";
        }
    }
}
