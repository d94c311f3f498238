// Stand-in for the TOAST SDK core (com.toast.android.ToastSdk): no registry serves it. It keeps the
// context and the optional policies it is given and sends nothing anywhere.
package com.toast.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ToastSdk {
    private static Context applicationContext;
    private static List<String> optionalPolicies = new ArrayList<>();

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setOptionalPolicies(List<String> policies) {
        optionalPolicies = new ArrayList<>(policies);
    }
}
