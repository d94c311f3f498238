/*
 * Counts download-complete broadcasts for the theme editor and, once the count matches the
 * expected total, saves the edited photo and closes the editor. The counter lives on the activity
 * as element_cnt and is read and advanced here. Broadcasts that arrive while save_elements is null
 * are ignored and not counted.
 */
package com.telredex.app.kakaobulider.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.telredex.app.kakaobulider.httpmethod.elements
import com.telredex.app.kakaobulider.type.BottomMenuType
import com.telredex.app.pts.a.R

import ja.burhanrashid52.photoeditor.PhotoEditor

class ThemeEditDownloadCompleteReceiver(activity: ThemeEditActivity) : BroadcastReceiver() {
    var activity =  activity
    override fun onReceive(context: Context?, intent: Intent?) {
        if(activity.save_elements != null){
            var element_cnt  = activity.save_elements?.size
            // Bottom icon themes expect four more broadcasts than elements, so 3 elements give an
            // expected count of 7.
            if(activity.BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON) element_cnt = element_cnt?.plus(4)
            // save the edited image once the expected number of downloads has completed
            if(activity.element_cnt == element_cnt){

                // The comparison runs before the increment below, so the save starts on the
                // broadcast that finds the counter already equal to the total.
                activity.mPhotoEditor?.saveAsFile(activity.save_path,object : PhotoEditor.OnSaveListener {
                    // Both outcomes hide the loading animation and finish the activity; only the
                    // toast text differs.
                    override fun onSuccess(imagePath: String) {
                        var mAnimationView : LottieAnimationView = activity.findViewById(R.id.animation_view)
                        mAnimationView.visibility = View.GONE
                        Toast.makeText(activity, activity.getString(R.string.complete_apply_theme) , Toast.LENGTH_LONG).show()
                        activity.finish()

                    }

                    override fun onFailure(exception: Exception) {
                        var mAnimationView : LottieAnimationView = activity.findViewById(R.id.animation_view)
                        mAnimationView.visibility = View.GONE
                        Toast.makeText(activity, activity.getString(R.string.falil_to_apply) , Toast.LENGTH_LONG).show()
                        activity.finish()
                    }
                })

            }
            // Counted on every broadcast, including the one that triggered the save.
            activity?.element_cnt = activity?.element_cnt!! + 1
        }

    }
}
