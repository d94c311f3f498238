/*
 * Callback that hands back one chosen image URL string.
 */
package com.telredex.app.kakaobulider.listener

interface GallayListener{
    fun retunToimg(img_url: String)
}
