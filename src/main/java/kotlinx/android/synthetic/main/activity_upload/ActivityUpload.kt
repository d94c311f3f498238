// Stands in for the view accessors that the Kotlin Android Extensions compiler plugin generated for
// layout activity_upload (the plugin is gone from current Kotlin): the ids its Kotlin callers use.
package kotlinx.android.synthetic.main.activity_upload

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView

import com.telredex.app.pts.a.R

val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.animation_view: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.animation_view)!!
val Activity.rectcler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.rectcler_view)!!
val Activity.make_btn: View get() = findViewById<View>(R.id.make_btn)!!
val Activity.done_layout: View get() = findViewById<View>(R.id.done_layout)!!
