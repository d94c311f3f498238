package com.telredex.app.pts.main.fragment;

import com.telredex.app.pts.main.fragment_new.CommonThemeMainFragment_new;

/**
 * The tabbed theme screen under its earlier name, which collection, VIP, icon and package screens
 * still open; it is CommonThemeMainFragment_new.
 */
public class CommonThemeMainFragment extends CommonThemeMainFragment_new {
}
