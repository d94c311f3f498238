/*
 * Merges the package named in the intent's "pkg" extra into the saved comma-separated charge-lock
 * priority list, with the new package first. Stored entries are kept only if installed and not
 * equal to it. For example, pkg "a.b" with a stored "c.d,a.b,x.y" where x.y is not installed saves
 * "a.b,c.d".
 */
package com.telredex.app.pts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telredex.app.pts.main.lock.AppCheck;
import com.telredex.app.pts.util.Pref;

public class ScreenLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Without the extra, pkg1 stays null, and that null is what is passed to Pref.save
            // below.
            String pkg1 = intent.getStringExtra("pkg");
            if (pkg1 != null) {
                String pkg2 = (String) Pref.load(context, "pref_str_charge_lock_priority");
                if (pkg2 != null) {
                    for (String pkg3 : pkg2.split(",")) {
                        // Wrapping both sides in commas makes the check match whole entries, so
                        // "a.b" does not match inside "a.bc".
                        if (AppCheck.isAppExist(context, pkg3) && !("," + pkg1 + ",").contains("," + pkg3 + ",")) {
                            pkg1 = pkg1 + "," + pkg3;
                        }
                    }
                }
            }
            Pref.save(context, "pref_str_charge_lock_priority", pkg1);
        }
    }
}
