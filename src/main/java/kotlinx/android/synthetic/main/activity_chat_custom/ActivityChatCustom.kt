// Stands in for the view accessors that the Kotlin Android Extensions compiler plugin generated for
// layout activity_chat_custom (the plugin is gone from current Kotlin): the ids ChatCustomActivity uses.
package kotlinx.android.synthetic.main.activity_chat_custom

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telredex.app.pts.a.R

val Activity.chat_recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.chat_recyclerView)!!
val Activity.send: View get() = findViewById<View>(R.id.send)!!
val Activity.chat_edit_text: EditText get() = findViewById<EditText>(R.id.chat_edit_text)!!
val Activity.change_viewtype: TextView get() = findViewById<TextView>(R.id.change_viewtype)!!
val Activity.user1: View get() = findViewById<View>(R.id.user1)!!
val Activity.user2: View get() = findViewById<View>(R.id.user2)!!
val Activity.user3: View get() = findViewById<View>(R.id.user3)!!
