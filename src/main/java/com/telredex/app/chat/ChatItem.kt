/*
 * Holds one chat row: speaker name, avatar source, text and layout type.
 */
package com.telredex.app.chat

data class ChatItem(
    val name : String,
    val imgUrl : String,
    val text: String,
    val ViewType : Int
)
