/*
 * Callbacks for picking element lists, a set of six color strings or an asset image URL, and for
 * opening a gallery.
 */
package com.telredex.app.kakaobulider.listener

import com.telredex.app.kakaobulider.httpmethod.elements

interface  AssetClickListener {
    fun onElementsClick(elements : List<elements>)
    fun onColorClick(textColor1 : String, textColor2 : String, backgroundColor1: String, backgroundColor2 : String, backgroundColor3 : String, backgroundColor4: String)
    fun onAssetClick(img_url : String)
    fun onGallay(listener: GallayListener)
}
