/*
 * Groups six colour strings, an order number, a file path and a thumbnail into one immutable
 * value; every property has a default, so no-argument construction works.
 */
package com.telredex.app.kakaobulider.httpmethod

 data class elements(
    val textColor1: String = "",
    val textColor2: String = "",
    val backgroundColor1: String = "",
    val backgroundColor2: String = "",
    val backgroundColor3: String = "",
    val backgroundColor4: String = "",
    val order: Int = 0,
    val filePath: String = "",
    val thumbnail: String = ""
)
