/*
 * Bottom sheet callback for ThemeEditActivity that acts only when a drag reaches slide offset 0,
 * and ignores state changes.
 */
package com.telredex.app.kakaobulider.view

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telredex.app.kakaobulider.type.BottomMenuType

class ViewSettingCallback(val activity: ThemeEditActivity, val behavior: BottomSheetBehavior<*>)  : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Offset 0 is the collapsed position; for BOTTOM_ICON the sheet is moved on to hidden
        // instead.
        if (slideOffset.toDouble() == 0.0) {

            if (activity.BOTTOM_TYPE != BottomMenuType.BOTTOM_ICON ) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }else
            {
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
            }

        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }
}
