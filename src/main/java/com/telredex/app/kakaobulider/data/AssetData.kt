/*
 * Immutable value holding an asset's type code, image and price string.
 */
package com.telredex.app.kakaobulider.data

data class AssetData(val type:Int,val img:String,val price:String)
