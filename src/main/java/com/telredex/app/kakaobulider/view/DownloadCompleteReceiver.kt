/*
 * Broadcast receiver that keeps a ThemeEditActivity reference and ignores every intent it
 * receives.
 */
package com.telredex.app.kakaobulider.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DownloadCompleteReceiver(val activity: ThemeEditActivity)
    : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
