/*
 * Status bar setup calls, each returning the host for chaining.
 */
package app.ui.host;

import androidx.annotation.ColorInt;

public interface BarHost {
    BarHost showStatusBar();

    BarHost setStatusBarColor(@ColorInt int color);

    BarHost setLightStatusBar();
}
