/*
 * Bottom sheet state listener for the theme editor. It flips the up/down toggle icon and resizes
 * the peek height: 400dp when expanded, and 140dp with a forced return to collapsed when hidden.
 * Slide events are ignored.
 */
package com.telredex.app.kakaobulider.view

import android.view.View
import android.widget.ImageButton

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telredex.app.pts.util.DisplayHelper
import com.telredex.app.pts.a.R

class ViewSettingBottomSheetCallback constructor(activity: ThemeEditActivity, behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {
    val activity  = activity
    val behavior  = behavior

    public override fun onStateChanged(bottomSheet: View, newState: Int) {
        //showing the different states
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            activity.findViewById<ImageButton>(R.id.ib_updown).setBackgroundResource(R.drawable.btn_down)
            // The changes are posted so they run after this state callback returns, not inside it.
            bottomSheet.post(object : Runnable {
                override fun run() {
                    // PxFromDp converts to pixels for this screen's density; requestLayout and
                    // invalidate make the new height take effect.
                    behavior.peekHeight = DisplayHelper.PxFromDp(activity, 400f)
                    bottomSheet?.requestLayout()
                    bottomSheet?.invalidate()
                }

            })
        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            activity.findViewById<ImageButton>(R.id.ib_updown).setBackgroundResource(R.drawable.btn_up)
            bottomSheet.post(object : Runnable {
                override fun run() {
                    behavior.peekHeight = DisplayHelper.PxFromDp(activity, 140f)
                    // Forcing collapsed means the sheet does not stay hidden: swiping it away
                    // leaves the 140dp peek visible.
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    bottomSheet?.requestLayout()
                    bottomSheet?.invalidate()
                }

            })

        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

}
