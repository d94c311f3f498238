package com.telredex.app.pts.main.fragment;

import com.telredex.app.pts.main.fragment_new.CommonThemeFragment_new;

/**
 * The theme grid page under its earlier name, which the tab lists of MainFragmentManager still
 * give; it is CommonThemeFragment_new.
 */
public class CommonThemeFragment extends CommonThemeFragment_new {
}
