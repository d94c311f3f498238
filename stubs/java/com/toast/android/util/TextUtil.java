// Stand-in for the TOAST SDK text helper (com.toast.android.util.TextUtil): no registry serves it.
package com.toast.android.util;

public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
