// Stands in for the view accessors that the Kotlin Android Extensions compiler plugin generated for
// layout activity_edit (the plugin is gone from current Kotlin): the ids its Kotlin callers use.
package kotlinx.android.synthetic.main.activity_edit

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import ja.burhanrashid52.photoeditor.PhotoEditorView

import com.telredex.app.pts.a.R

/**
 * Every property here calls findViewById on each read, so nothing is cached; the !! makes a read
 * throw NullPointerException when the activity's current content view has no view with that id,
 * for instance before setContentView.
 */
val Activity.animation_view: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.animation_view)!!
val Activity.bottom_type_name: TextView get() = findViewById<TextView>(R.id.bottom_type_name)!!
/**
 * Each property extends any Activity, not only one showing activity_edit, so the compiler does not
 * stop a read from an activity with another layout; only the id lookup at run time decides.
 */
val Activity.photoEditorView: PhotoEditorView get() = findViewById<PhotoEditorView>(R.id.photoEditorView)!!
/**
 * Typed only as View, so callers see just View members; a caller needing more must cast.
 */
val Activity.kakao_friend_list: View get() = findViewById<View>(R.id.kakao_friend_list)!!
val Activity.kakao_chat_room: View get() = findViewById<View>(R.id.kakao_chat_room)!!
val Activity.kakao_lock: View get() = findViewById<View>(R.id.kakao_lock)!!
/**
 * Exposed with their widget types so callers reach TabLayout and ViewPager methods without a cast;
 * a view of another class under these ids would fail with ClassCastException when read.
 */
val Activity.layout_tab: TabLayout get() = findViewById<TabLayout>(R.id.layout_tab)!!
val Activity.pager_content: ViewPager get() = findViewById<ViewPager>(R.id.pager_content)!!
val Activity.btn_save: View get() = findViewById<View>(R.id.btn_save)!!
val Activity.btn_close: View get() = findViewById<View>(R.id.btn_close)!!
val Activity.tab_ico_friends: ImageView get() = findViewById<ImageView>(R.id.tab_ico_friends)!!
val Activity.tab_ico_chats: ImageView get() = findViewById<ImageView>(R.id.tab_ico_chats)!!
val Activity.tab_ico_browse: ImageView get() = findViewById<ImageView>(R.id.tab_ico_browse)!!
val Activity.tab_ico_game: ImageView get() = findViewById<ImageView>(R.id.tab_ico_game)!!
val Activity.tab_ico_more: ImageView get() = findViewById<ImageView>(R.id.tab_ico_more)!!
val Activity.my_profile_img: ImageView get() = findViewById<ImageView>(R.id.my_profile_img)!!
val Activity.chat_thumb: ImageView get() = findViewById<ImageView>(R.id.chat_thumb)!!
/**
 * findViewById returns the first view it finds with an id, so if one id appears in more than one
 * of these sections, only the first is reachable through these properties; reaching the others
 * needs a lookup on that section's own view.
 */
val Activity.include_layout0: View get() = findViewById<View>(R.id.include_layout0)!!
val Activity.include_layout1: View get() = findViewById<View>(R.id.include_layout1)!!
val Activity.include_layout2: View get() = findViewById<View>(R.id.include_layout2)!!
val Activity.include_layout3: View get() = findViewById<View>(R.id.include_layout3)!!
val Activity.include_layout4: View get() = findViewById<View>(R.id.include_layout4)!!
/**
 * Four passcode ImageViews with no list accessor, so a caller stepping through them must name each
 * property in turn.
 */
val Activity.passcode1: ImageView get() = findViewById<ImageView>(R.id.passcode1)!!
val Activity.passcode2: ImageView get() = findViewById<ImageView>(R.id.passcode2)!!
val Activity.passcode3: ImageView get() = findViewById<ImageView>(R.id.passcode3)!!
val Activity.passcode4: ImageView get() = findViewById<ImageView>(R.id.passcode4)!!
/**
 * The TextView type lets callers set bubble text directly without a cast.
 */
val Activity.me_bubble1: TextView get() = findViewById<TextView>(R.id.me_bubble1)!!
val Activity.me_bubble2: TextView get() = findViewById<TextView>(R.id.me_bubble2)!!
val Activity.you_bubble1: TextView get() = findViewById<TextView>(R.id.you_bubble1)!!
val Activity.you_bubble2: TextView get() = findViewById<TextView>(R.id.you_bubble2)!!
/**
 * The property name and the R.id it reads are written separately; changing a layout id means
 * changing the R.id reference here, while renaming the property only affects its callers.
 */
val Activity.hearder_layout: View get() = findViewById<View>(R.id.hearder_layout)!!
val Activity.sceen_layout: View get() = findViewById<View>(R.id.sceen_layout)!!
/**
 * tv_title and animation_view also exist in the activity_upload package with the same ids; a
 * caller gets whichever package it imports, and both resolve against whatever layout the activity
 * shows.
 */
val Activity.tv_top: TextView get() = findViewById<TextView>(R.id.tv_top)!!
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.iv_searh: ImageView get() = findViewById<ImageView>(R.id.iv_searh)!!
val Activity.iv_friend: ImageView get() = findViewById<ImageView>(R.id.iv_friend)!!
val Activity.iv_setting: ImageView get() = findViewById<ImageView>(R.id.iv_setting)!!
val Activity.menu_icon: ImageView get() = findViewById<ImageView>(R.id.menu_icon)!!
val Activity.send_icon: ImageView get() = findViewById<ImageView>(R.id.send_icon)!!
val Activity.line_0: View get() = findViewById<View>(R.id.line_0)!!
val Activity.line_1: View get() = findViewById<View>(R.id.line_1)!!
val Activity.line_2: View get() = findViewById<View>(R.id.line_2)!!
val Activity.line_3: View get() = findViewById<View>(R.id.line_3)!!
val Activity.section_title0: TextView get() = findViewById<TextView>(R.id.section_title0)!!
val Activity.section_title1: TextView get() = findViewById<TextView>(R.id.section_title1)!!
val Activity.section_title2: TextView get() = findViewById<TextView>(R.id.section_title2)!!
val Activity.section_title3: TextView get() = findViewById<TextView>(R.id.section_title3)!!
/**
 * Plain View, as with the other containers here, so visibility and click handling are all a caller
 * gets without a cast.
 */
val Activity.bottom_layout: View get() = findViewById<View>(R.id.bottom_layout)!!
val Activity.input_button: View get() = findViewById<View>(R.id.input_button)!!
val Activity.chat_bottom_layout: View get() = findViewById<View>(R.id.chat_bottom_layout)!!
val Activity.keypad_layout: View get() = findViewById<View>(R.id.keypad_layout)!!
/**
 * Ten TextViews, keypad0 to keypad9; touching all ten runs ten separate searches of the view tree,
 * since no lookup is cached.
 */
val Activity.keypad0: TextView get() = findViewById<TextView>(R.id.keypad0)!!
val Activity.keypad1: TextView get() = findViewById<TextView>(R.id.keypad1)!!
val Activity.keypad2: TextView get() = findViewById<TextView>(R.id.keypad2)!!
val Activity.keypad3: TextView get() = findViewById<TextView>(R.id.keypad3)!!
val Activity.keypad4: TextView get() = findViewById<TextView>(R.id.keypad4)!!
val Activity.keypad5: TextView get() = findViewById<TextView>(R.id.keypad5)!!
val Activity.keypad6: TextView get() = findViewById<TextView>(R.id.keypad6)!!
val Activity.keypad7: TextView get() = findViewById<TextView>(R.id.keypad7)!!
val Activity.keypad8: TextView get() = findViewById<TextView>(R.id.keypad8)!!
val Activity.keypad9: TextView get() = findViewById<TextView>(R.id.keypad9)!!
