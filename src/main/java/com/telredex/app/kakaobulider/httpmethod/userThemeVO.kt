/*
 * Pairs a theme string with four screenshot strings; every property has a default, so it can be
 * built with no arguments.
 */
package com.telredex.app.kakaobulider.httpmethod

data class userThemeVO(
    val theme: String = "",
    val screenshot1: String = "",
    val screenshot2: String = "",
    val screenshot3: String = "",
    val screenshot4: String = ""
)
