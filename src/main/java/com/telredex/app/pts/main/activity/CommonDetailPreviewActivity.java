/*
 * Shows a full-screen, swipeable preview of images whose URLs arrive in the launching intent.
 * onCreate reads the URL array and a start index, hands the array to ThemePrevAdapter and moves
 * the pager to that index. The adapter builds one FadeImageView per page and loads its URL with
 * Glide. With no intent or no URL array the screen backs out at once, and each back press plays
 * the exit animation after the normal back handling.
 */
package com.telredex.app.pts.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.viewhelper.FadeImageView;

public class CommonDetailPreviewActivity extends BaseActivity {
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_theme_prev);
        ViewPager paper = (ViewPager) findViewById(R.id.pager);

        mIntent = getIntent();
        if (mIntent != null) {
            String[] imgs = mIntent.getExtras().getStringArray("IMAGE_URL");
            // getInt gives 0 when "POSITION" is absent, so the pager then opens on the first
            // image.
            int position = mIntent.getExtras().getInt("POSITION");
            if (imgs == null) {
                onBackPressed();
            } else {
                paper.setAdapter(new ThemePrevAdapter(imgs));
                paper.setCurrentItem(position);
            }
        } else {
            onBackPressed();
        }
        // common ui setting
        onCreateAnimation();
    }

    /**
     * Each page is keyed by its own view: instantiateItem returns the FadeImageView it adds,
     * destroyItem removes that same object, and isViewFromObject matches the two by identity.
     */
    private class ThemePrevAdapter extends PagerAdapter {
        private String[] imgUrl;

        public ThemePrevAdapter(String[] imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public int getCount() {
            if(imgUrl == null) return 0;
            return imgUrl.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FadeImageView imageView = new FadeImageView(CommonDetailPreviewActivity.this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Any exception from the load or the registration is swallowed, and the view is still
            // added below, so the pager has a page at every index even if its image is missing.
            try {
                Glide.with(getBaseContext()).load(imgUrl[position]).into(imageView);
                addRecycleView(imageView);
            }catch (Exception e) {}

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressedAnimation();
    }
}
