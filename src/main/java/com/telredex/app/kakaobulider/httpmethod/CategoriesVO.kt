/*
 * Holds one category; every field has a default, so no-argument construction works.
 */
package com.telredex.app.kakaobulider.httpmethod

data class CategoriesVO(
    val id : Int = 0,
    val title : String = "",
    val order : Int = 0
)
