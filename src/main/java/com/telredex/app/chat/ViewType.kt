/*
 * Defines the three int codes that pick a chat row's side.
 */
package com.telredex.app.chat

class ViewType{
    companion object{
        const val LEFT_CONTENT = 0
        const val RIGHT_CONTENT = 1
        const val CENTER_CONTENT = 2
    }
}
