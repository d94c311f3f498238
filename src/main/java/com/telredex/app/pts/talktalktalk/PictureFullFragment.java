/*
 * Shows a post's pictures in a swipeable pager that opens at a chosen index. onCreate collects the
 * post's image addresses, in order, into one list. The anonymous PagerAdapter reads that list both
 * for the page count and for each page's image. The pager then moves to the requested index, and
 * the back button finishes the activity.
 */
package com.telredex.app.pts.talktalktalk;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.PtsTalkBean2;

import java.util.ArrayList;

/**
 * The pictures of a Talk post full screen, one a page, opened on the tapped one (extras
 * "talk_bean2", "position"). The post's detail screen starts it as an activity.
 */
public class PictureFullFragment extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_full);
        // A missing extra leaves the list empty, so the pager shows no pages instead of failing.
        PtsTalkBean2 bean = (PtsTalkBean2) getIntent().getSerializableExtra("talk_bean2");
        final ArrayList<String> urls = new ArrayList<>();
        if (bean != null) {
            // The eight slots are read in order, and the scan stops at the first null, so slots
            // after a gap are never shown. For example, with talk_img and talk_img2 set, talk_img3
            // null and talk_img4 set, only two pages appear.
            for (String url : new String[]{bean.talk_img, bean.talk_img2, bean.talk_img3, bean.talk_img4,
                    bean.talk_img5, bean.talk_img6, bean.talk_img7, bean.talk_img8}) {
                if (url == null) {
                    break;
                }
                urls.add(url);
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vp_picture_full);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returned, so an
                // identity comparison matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built each time the pager asks for a page, and destroyItem removes
                // it again.
                ImageView image = new ImageView(PictureFullFragment.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageManager3.getInstance(PictureFullFragment.this).displayImageNodelay(urls.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so that the index can be checked against its count.
        // ViewPager clamps an index past the end, and the index is 0 when the extra is absent.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
