/*
 * Hosts a two-tab support screen with a FAQ page and a one-to-one inquiry page. Both pages are
 * CsFaqFragment instances, told apart by the int passed to their constructor. onCreate builds a
 * Retrofit client and Gson, recovers or creates the two fragments, and hands them to a ViewPager
 * through Voucher_PagerAdapter, with SlidingTabLayout_new drawing the tabs. Back presses go to the
 * fragments and activity results go to the inquiry fragment.
 */
package com.telredex.app.pts.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.fragment_new.CsFaqFragment;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;
import com.telredex.app.pts.util.OnBackPressedListener;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class FaqActivity extends AppCompatActivity {
    private ImageView back_btn;

    private SlidingTabLayout_new mSlidingTabLayout;
    private Voucher_PagerAdapter adapter;

    private ViewPager mPager;

    private CsFaqFragment csFaqFragment;  // 자주 묻는 질문
    private CsFaqFragment csInquiryFragment; // 1:1 문의

    public Gson mGson;
    public Retrofit mRetrofit;

    @Override
    public void onBackPressed() {
        // Each attached fragment that implements OnBackPressedListener gets the press. Nothing
        // here finishes the activity, so leaving by the system back key depends on those
        // fragments, while back_btn calls finish directly.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if(list!=null){
            for (Fragment fragment : list) {
                if (fragment instanceof OnBackPressedListener) {
                    ((OnBackPressedListener) fragment).onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);

        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://app-api.example:201")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mGson = new Gson();

        // tab placement order: FAQ, 1:1 inquiry
        Fragment restoredFaq = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        Fragment restoredInquiry = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // Constructor argument 0 makes the FAQ page and 1 the inquiry page, matching tab positions
        // 0 and 1.
        csFaqFragment = restoredFaq instanceof CsFaqFragment ? (CsFaqFragment) restoredFaq : new CsFaqFragment(0);
        csInquiryFragment = restoredInquiry instanceof CsFaqFragment ? (CsFaqFragment) restoredInquiry : new CsFaqFragment(1);

        mPager = (ViewPager) findViewById(R.id.pager);
        adapter = new Voucher_PagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(adapter);

        mPager.setOffscreenPageLimit(0);

        back_btn = (ImageView)findViewById(R.id.back_btn);
        mSlidingTabLayout = (SlidingTabLayout_new) findViewById(R.id.common_main_sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                try {
                    return getResources().getColor(R.color.default_red_color);
                }catch (Exception e){
                    // Used only when reading the color resource throws; the indicator then gets a
                    // fixed opaque color.
                    return Color.argb(255, 253, 120, 119);
                }
            }
        });

        // ui bring to front

        mPager.bringToFront();
        // Raised after the pager, so where the two overlap the tab strip ends up on top.
        mSlidingTabLayout.bringToFront();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the inquiry fragment whatever its requestCode; the FAQ
        // fragment receives none from this activity.
        csInquiryFragment.onFragmentResult(requestCode, resultCode, data);
    }

    public class Voucher_PagerAdapter extends FragmentPagerAdapter {
        public Voucher_PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // getCount fixes the page count at two, so only positions 0 and 1 are requested; the
            // last branch falls back to the FAQ fragment.
            if (pos == 0) {
                return csFaqFragment;
            } else if (pos == 1) {
                return csInquiryFragment;
            }else
                return csFaqFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Titles follow the same order as getItem, and any other position gets an empty title.
            if (pos == 0) {
                return "자주 묻는 질문";
            } else if (pos == 1) {
                return "1:1문의";
            } else {
                return "";
            }
        }
    }
}
