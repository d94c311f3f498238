package com.telredex.app.iad;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test-only: Robolectric's ShadowTabHost fakes TabHost (the tab indicators go beside the TabWidget and
 * a tab's content is never shown), so AdProgressActivity's steps could not run. This shadow, with no
 * methods of its own, hands TabHost and TabSpec back to Android's own code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
