/*
 * Integer codes 1 through 9 for bottom menu categories, compared by value, as with BOTTOM_ICON in
 * the download receiver.
 */
package com.telredex.app.kakaobulider.type

class BottomMenuType {
    companion object {
        val COLOR_SKIN  = 1
        val BACKGROUND = 2
        val BOTTOM_ICON = 3
        val PROFILE = 4
        val STICKER = 5
        val TALKBOX_ICON = 6
        val LOCK_BACKGROUND = 7
        val LOCK_PASSCODE = 8
        val CALENDAR = 9
    }


}
