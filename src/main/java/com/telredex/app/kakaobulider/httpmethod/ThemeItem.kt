/*
 * Holds one theme; title is mutable, and purchased has no default.
 */
package com.telredex.app.kakaobulider.httpmethod

data class ThemeItem(
    val id: Int = 0,
    var title: String = "",
    val jellies: Int = 0,
    val thumbUrl: String = "",
    val image1Url: String = "",
    val purchased: Boolean
)
