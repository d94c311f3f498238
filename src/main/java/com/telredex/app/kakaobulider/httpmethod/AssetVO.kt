/*
 * Holds one item from the API; all fields except elements and thumbnail have defaults, and
 * purchased defaults to true.
 */
package com.telredex.app.kakaobulider.httpmethod

data class AssetVO (
    val id : Int = 0,
    val title : String = "",
    val itemType :String = "",
    val order : Int = 0,
    val purchased : Boolean = true,
    val jellies : Int = 0,
    val elements: List<elements>,
    val thumbnail : String
)
