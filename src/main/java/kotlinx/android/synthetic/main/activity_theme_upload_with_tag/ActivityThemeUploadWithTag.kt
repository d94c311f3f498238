// Stands in for the view accessors that the Kotlin Android Extensions compiler plugin generated for
// layout activity_theme_upload_with_tag (the plugin is gone from current Kotlin): the ids its Kotlin callers use.
package kotlinx.android.synthetic.main.activity_theme_upload_with_tag

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText

import com.telredex.app.pts.a.R

val Activity.edit_tag: EditText get() = findViewById<EditText>(R.id.edit_tag)!!
val Activity.tag_insert_view: ViewGroup get() = findViewById<ViewGroup>(R.id.tag_insert_view)!!
val Activity.tag_view: ViewGroup get() = findViewById<ViewGroup>(R.id.tag_view)!!
