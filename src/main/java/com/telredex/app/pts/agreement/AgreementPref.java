package com.telredex.app.pts.agreement;

import android.content.Context;

/**
 * Whether the user agreed to the privacy policy, the terms and the age condition at the first
 * start. isNeedToAgreementPrivacy gives true once the agreement is stored.
 */
public class AgreementPref {
    private static final String FILE = "pts_agreement";
    private static final String KEY_PRIVACY = "agreement_privacy";

    public static boolean isNeedToAgreementPrivacy(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY, false);
    }

    public static void setAgreementPrivacy(Context context, boolean agreed) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_PRIVACY, agreed).commit();
    }
}
