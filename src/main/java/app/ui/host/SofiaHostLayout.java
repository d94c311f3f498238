/*
 * Wraps an activity's existing content in a RelativeLayout holding a status view, a navigation
 * view and a content frame, and installs itself as the decor content child. statusBarMode flags
 * and the orientation decide, in applyLayoutParams, whether the frame sits between the bars or
 * runs under them. Window insets and configuration changes feed back into the same layout, and
 * views must be bound before content is moved into them.
 */
package app.ui.host;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.cocos.lib.R;
import com.cocos.vs.core.sofia.NavigationView;
import com.cocos.vs.core.sofia.StatusView;

public class SofiaHostLayout extends RelativeLayout implements BarHost {

    // Bit flags of statusBarMode: content may extend under the status bar (1) and the navigation bar (2).
    private static final int HIDE_BAR = 0;
    private static final int TOP_BAR = 1;
    private static final int BOTTOM_BAR = 2;

    /**
     * Holds TOP_BAR and BOTTOM_BAR combined, 0 to 3; the shown code only ORs flags in, so a set
     * flag stays set.
     */
    public int statusBarMode = HIDE_BAR;

    public StatusView statusView;
    public NavigationView navigationView;
    public FrameLayout contentView;

    public Activity activity;

    /**
     * bindViews must run before attachToDecor, which needs contentView; afterwards this layout is
     * the child HostFactory finds. BarUtils then receives 0 for both bar colors.
     */
    public SofiaHostLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        bindViews();
        attachToDecor();
        BarUtils.extendStatusBar(activity);
        BarUtils.extendNavigationBar(this.activity);
        BarUtils.setStatusBarColor(activity, 0);
        BarUtils.setNavigationBarColor(activity, 0);
    }

    @Override
    public BarHost setStatusBarColor(@ColorInt int color) {
        statusView.setBackgroundColor(color);
        return this;
    }

    @Override
    public BarHost setLightStatusBar() {
        BarUtils.setStatusBarDarkFont(activity, true);
        return this;
    }

    @Override
    public BarHost showStatusBar() {
        statusBarMode |= TOP_BAR;
        applyLayoutParams();
        return this;
    }

    /**
     * Builds fresh rules on every call, so a rule from an earlier mode never lingers. Each set
     * flag drops the matching BELOW or ABOVE rule and brings that bar view to the front to draw
     * over the content; portrait with TOP_BAR keeps only ABOVE navigation_view.
     */
    public final void applyLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        boolean isLandscape = navigationView.isLandscape();

        // In landscape the frame stays LEFT_OF the navigation view in every mode, so only the
        // status flag changes the vertical rule.
        if (isLandscape) {
            switch (statusBarMode) {
                case HIDE_BAR:
                    params.addRule(RelativeLayout.BELOW, R.id.status_view);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.navigation_view);
                    break;
                case TOP_BAR:
                    params.addRule(RelativeLayout.LEFT_OF, R.id.navigation_view);
                    bringChildToFront(statusView);
                    break;
                case BOTTOM_BAR:
                    params.addRule(RelativeLayout.BELOW, R.id.status_view);
                    params.addRule(RelativeLayout.LEFT_OF, R.id.navigation_view);
                    bringChildToFront(navigationView);
                    break;
                case TOP_BAR | BOTTOM_BAR:
                    params.addRule(RelativeLayout.LEFT_OF, R.id.navigation_view);
                    bringChildToFront(statusView);
                    bringChildToFront(navigationView);
                    break;
            }
        } else {
            switch (statusBarMode) {
                case HIDE_BAR:
                    params.addRule(RelativeLayout.BELOW, R.id.status_view);
                    params.addRule(RelativeLayout.ABOVE, R.id.navigation_view);
                    break;
                case TOP_BAR:
                    params.addRule(RelativeLayout.ABOVE, R.id.navigation_view);
                    bringChildToFront(statusView);
                    break;
                case BOTTOM_BAR:
                    params.addRule(RelativeLayout.BELOW, R.id.status_view);
                    bringChildToFront(navigationView);
                    break;
                // With both flags there is no positional rule, so the frame fills the whole host
                // beneath both bars.
                case TOP_BAR | BOTTOM_BAR:
                    bringChildToFront(statusView);
                    bringChildToFront(navigationView);
                    break;
            }
        }


        contentView.setLayoutParams(params);
    }

    /**
     * The casts assume the inflated layout defines these ids with these view types.
     */
    public final void bindViews() {
        RelativeLayout.inflate(activity, R.layout.sofia_host_layout, this);
        statusView = (StatusView) findViewById(R.id.status_view);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        contentView = (FrameLayout) findViewById(R.id.content);
    }

    public final void attachToDecor() {
        View decor = activity.getWindow().getDecorView();
        ViewGroup contentParent = (ViewGroup) decor.findViewById(android.R.id.content);
        // Only the first child is moved, keeping its width and height; with none, the host is
        // added empty.
        if (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeView(child);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            contentView.addView(child, params.width, params.height);
        }
        contentParent.addView(this, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int bottomInset = insets.getSystemWindowInsetBottom();
            int navigationBarSize = navigationView.getDefaultBarSize();
            // A bottom inset equal to the default bar size is taken as the navigation bar that the
            // navigation view already covers, so padding is 0; another value, such as 800 against
            // a 144 bar, pads by 800.
            if (bottomInset == navigationBarSize) {
                bottomInset = 0;
            }
            contentView.setPaddingRelative(0, 0, 0, bottomInset);
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            // In portrait, a negative margin of the bar size lets the frame reach over the
            // navigation view's space, so the padding alone sets the visible bottom.
            if (bottomInset > 0 && !navigationView.isLandscape()) {
                params.bottomMargin = -navigationBarSize;
            } else {
                params.bottomMargin = 0;
            }
            // Children receive zero system insets, because this layout has already applied them.
            insets = insets.replaceSystemWindowInsets(0, 0, 0, 0);
            insets = super.onApplyWindowInsets(insets);
        }
        return insets;
    }

    /**
     * Re-anchors the bars for the new orientation: landscape docks navigation at the right with
     * the status view left of it; portrait clears those rules by passing 0 and docks navigation at
     * the bottom, and the content rules are rebuilt to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (navigationView.isLandscape()) {
            LayoutParams navParams = (LayoutParams) navigationView.getLayoutParams();
            navParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LayoutParams params = (LayoutParams) statusView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.LEFT_OF, R.id.navigation_view);
        } else {
            LayoutParams params = (LayoutParams) statusView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.LEFT_OF, 0);

            LayoutParams navParams = (LayoutParams) navigationView.getLayoutParams();
            navParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            navParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        applyLayoutParams();
    }
}
