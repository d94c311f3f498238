package com.telredex.app.pts.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the emoticon (stamp) packs installed on the phone. A pack is an installed app whose
 * drawables are its stamps, named "icon0", "icon1", … in order.
 */
public class EThemeManager {
	private static final String FIRST_ICON = "icon0";

	private final Context mContext;
	private final HashMap<String, Drawable> mCache = new HashMap<String, Drawable>();
	private String mCurrentPkg;
	private Resources mResources;

	public EThemeManager(Context context) {
		mContext = context;
	}

	/** The packages of the installed stamp packs. */
	public List<String> getThemePackageList() {
		List<String> packs = new ArrayList<String>();
		PackageManager pm = mContext.getPackageManager();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (info.packageName.equals(mContext.getPackageName())) {
				continue;
			}
			try {
				Resources res = pm.getResourcesForApplication(info);
				if (res.getIdentifier(FIRST_ICON, "drawable", info.packageName) != 0) {
					packs.add(info.packageName);
				}
			} catch (Exception e) {
				// a package that cannot be read is no pack
			}
		}
		return packs;
	}

	/** The pack that the next calls read. */
	public void setCurrentTheme(String pkg) {
		if (pkg == null || pkg.equals(mCurrentPkg)) {
			return;
		}
		mCurrentPkg = pkg;
		try {
			mResources = mContext.getPackageManager().getResourcesForApplication(pkg);
		} catch (Exception e) {
			mResources = null;
		}
	}

	/** How many stamps the current pack has (icon0 … iconN-1). */
	public int getStampIconCount() {
		if (mResources == null) {
			return 0;
		}
		int count = 0;
		while (mResources.getIdentifier("icon" + count, "drawable", mCurrentPkg) != 0) {
			count++;
		}
		return count;
	}

	/** A stamp of the current pack by name, or null; useCache keeps it for the next call. */
	public Drawable getDrawable(String name, boolean useCache) {
		if (mResources == null || name == null) {
			return null;
		}
		String key = mCurrentPkg + "/" + name;
		if (useCache && mCache.containsKey(key)) {
			return mCache.get(key);
		}
		int id = mResources.getIdentifier(name, "drawable", mCurrentPkg);
		Drawable drawable = id == 0 ? null : mResources.getDrawable(id, null);
		if (useCache && drawable != null) {
			mCache.put(key, drawable);
		}
		return drawable;
	}
}
