/*
 * Returns the BarHost that is already the first child of the activity's content parent, or else
 * builds a SofiaHostLayout, which installs itself there, so repeated calls reuse one host.
 */
package app.ui.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class HostFactory {

    public static BarHost getOrCreateHost(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        ViewGroup contentParent = (ViewGroup) decor.findViewById(android.R.id.content);
        if (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            if (child instanceof BarHost) {
                return (BarHost) child;
            }
        }
        return new SofiaHostLayout(activity);
    }
}
