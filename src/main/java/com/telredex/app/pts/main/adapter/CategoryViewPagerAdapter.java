/*
 * Pager adapter for a category screen that passes the server type to its
 * CacheFragmentStatePagerAdapter base and keeps the category item and a scroll offset for page
 * creation. getCount reports zero pages. For position 0 only, createItem builds a
 * CommonThemeFragment with a no-op space listener plus an argument bundle, both held in fields.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telredex.app.pts.main.fragment.CommonThemeFragment;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.packet.pts.CategoryItem;

public class CategoryViewPagerAdapter extends CacheFragmentStatePagerAdapter{
	private final String[] TITLE = new String[] { "1", "2", "3"};
    private Context mContext;
    private String mServerType;
    private CategoryItem mCategoryItem;
    private int mScrollY;
    private Bundle bundle;
    private CommonThemeFragment mCommonThemeFragment;
    private Fragment mFragment;

    
    public CategoryViewPagerAdapter(FragmentManager fm, Context context, String serverType, CategoryItem categoryItem) {
    	super(fm, serverType);
        this.mContext = context;
        this.mServerType = serverType;
        this.mCategoryItem = categoryItem;
    }
    
    /**
     * Read when createItem builds its bundle, so it must be set before the first page is created
     * to take effect.
     */
    public void setScrollY(int scrollY) {
		mScrollY = scrollY;
	}

	@Override
    public int getCount() {
        return 0;
    }

    @Override
    protected Fragment createItem(int position) {

        switch(position) {
            case 0 : {
            	mCommonThemeFragment = new CommonThemeFragment();
            	mCommonThemeFragment.setOnIUpdateSpace(new IUpdateSpaceListener() {
    				
    				@Override
    				public void setOnIUpdateSpace(int spaceH, View view) {
    				}
    			});
    			
    			bundle = new Bundle();
    	        // Negative offsets are left out of the bundle, so only values of zero or more are
    	        // passed as ARG_SCROLL_Y.
    	        if(mScrollY >= 0) {
    	            bundle.putInt("ARG_SCROLL_Y", mScrollY);
    	        }
    	        bundle.putString("SERVER_TYPE", mServerType);
            }
        }           

        return null;
    }

}
