/*
 * Converts dp to pixels by density, rounding half up; for example 10 dp at density 2.75 gives 27.5
 * + 0.5 = 28 px. A null context or any failure gives 0.
 */
package app.util;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        try {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        } catch (Exception e) {
            return 0;
        }
    }

}
