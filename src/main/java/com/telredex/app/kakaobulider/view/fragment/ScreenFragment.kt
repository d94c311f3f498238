/*
 * Previews a chat-app theme on one of four mock screens: friend list, chat room, passcode lock, or
 * intro splash. The position given at construction picks the screen; onCreate restores it from the
 * arguments and records the display size, onCreateView inflates one layout that holds every
 * screen, and onResume calls the matching setup routine. Each routine loads image files from
 * FileManager paths with Glide, skipping both caches, and recolors views with color strings from
 * KakaoParser. The routines call requireView, so they only work once onCreateView has returned a
 * view.
 */
package com.telredex.app.kakaobulider.view.fragment

import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.telredex.app.kakaobulider.parser.KakaoParser
import com.telredex.app.kakaobulider.type.ViewType
import com.telredex.app.kakaobulider.util.FileManager
import com.telredex.app.pts.a.R

/**
 * Framework recreation goes through the no-arg constructor and keeps the arguments Bundle, so the
 * position must live in arguments rather than only in the field.
 */
class ScreenFragment : Fragment {

    /**
     * Set by the Int constructor, which keeps it in the arguments; onCreate reads it back when the
     * system recreates the fragment through the no-arg constructor.
     */
    private var mPosition = 0
    /**
     * Pixel size of the default display, filled in onCreate and passed to Glide's override so
     * background images are decoded at screen size rather than file size; both stay 0 until
     * onCreate runs.
     */
    private var width = 0
    private var height = 0

    /**
     * Required for the fragment manager to re-instantiate the fragment; used alone with no
     * arguments, mPosition stays 0.
     */
    constructor()
    constructor(position: Int) {
        mPosition = position
        // Writes the position under the key "position", which onCreate reads back after
        // recreation.
        arguments = Bundle().apply { putInt("position", position) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist but lack the key, getInt returns 0 rather than keeping the field;
        // when arguments is null the constructor's value is kept.
        mPosition = arguments?.getInt("position") ?: mPosition
        // activity!! throws if the fragment is not attached; getSize reports the app's usable
        // area, which can be smaller than the physical screen when system bars are excluded.
        val display = activity!!.windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        width = point.x
        height = point.y
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; every screen section is in this layout and each setup routine makes only its own
     * section visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_screen,container, false)
    }

    /**
     * Runs on every resume, not once, and with both Glide caches skipped, a theme file rewritten
     * at the same path shows its new content when the user returns here. For example, a position
     * equal to ViewType.CHATTING_VIEW reaches ChatRoomLoadSetting; a position matching none of the
     * four constants loads nothing and leaves the layout as inflated.
     */
    override fun onResume() {
        super.onResume()
        if (mPosition == ViewType.FRIEND_VIEW) {
            FriendListLoadSetting()
        } else if (mPosition == ViewType.CHATTING_VIEW) {
            ChatRoomLoadSetting()
        } else if (mPosition == ViewType.LOCK_VIEW){
            LockSreenLoadSetting()
        } else if (mPosition == ViewType.INTRO_VIEW){
            // The intro case has no section to reveal; it only fills iv_preview with the splash
            // image, scaled to the display size and center-cropped so it covers the view without
            // distortion.
            val requestBuilder = Glide.with(activity!!)
                .load(FileManager.SPLASH_PATH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(width,height)
                .centerCrop()
                .skipMemoryCache(true)
            // into starts an asynchronous load and returns at once, so the image appears after
            // onResume finishes.
            requestBuilder.into(this.requireView().findViewById<ImageView>(R.id.iv_preview))
        }
    }

    // 친구 목록 화면 세팅
    fun FriendListLoadSetting(){
        // 프리뷰 이미지(배경)를 넣기위한 부분 입니다.
        val requestBuilder = Glide.with(activity!!)
            .load(FileManager.BACKGROUND_PATH)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(width,height)
            .centerCrop()
            .skipMemoryCache(true)
        // Same pattern as the splash: background decoded at display size, cropped, and reloaded
        // from disk on each resume.
        requestBuilder.into(this.requireView().findViewById<ImageView>(R.id.iv_preview))
        // 카카오톡 친구화면 레이어뷰를 보여줍니다.
        this.requireView().findViewById<View>(R.id.kakao_friend_list).visibility = View.VISIBLE

        // 탑 바의 아이콘 인데 색을 바꾸기 위해 별도로 처리를 하였습니다.
        var search_ic = if (context != null) ContextCompat.getDrawable(context!!, R.drawable.common_ico_search_wh) else null
        // MULTIPLY multiplies each pixel by the header color, so a white icon takes that color
        // exactly; Color.parseColor throws IllegalArgumentException if the theme returns a string
        // that is not a valid color such as "#RRGGBB".
        search_ic?.setColorFilter(Color.parseColor (KakaoParser.getColorCode("theme_header_color")), PorterDuff.Mode.MULTIPLY)

        var addFriend = if (context != null) ContextCompat.getDrawable(context!!, R.drawable.common_ico_addfriend_wh) else null
        // Same header tint as the search icon, so all three top-bar icons match the title text set
        // below.
        addFriend?.setColorFilter(Color.parseColor (KakaoParser.getColorCode("theme_header_color")), PorterDuff.Mode.MULTIPLY)

        var setting = if (context != null) ContextCompat.getDrawable(context!!, R.drawable.common_ico_setting_wh) else null
        // When context is null every drawable here is null, the ?. calls are skipped, and
        // setImageDrawable(null) later clears the icon instead of failing.
        setting?.setColorFilter(Color.parseColor (KakaoParser.getColorCode("theme_header_color")), PorterDuff.Mode.MULTIPLY)

        var bubble =  if (context != null) ContextCompat.getDrawable(context!!, R.drawable.music_border) else null
        // Tinted with the primary feature color rather than the header color; used only as the tag
        // background of the first friend row.
        bubble?.setColorFilter(Color.parseColor (KakaoParser.getColorCode("theme_feature_primary_color")), PorterDuff.Mode.MULTIPLY)


        // 카카오톡 친구 화면의 탑을 꾸며줍니다.
        this.requireView().findViewById<TextView>(R.id.tv_top).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_header_color")))
        // Receives the tinted drawable built above; a null drawable leaves this view empty.
        this.requireView().findViewById<ImageView>(R.id.iv_searh).setImageDrawable(search_ic)
        this.requireView().findViewById<ImageView>(R.id.iv_friend).setImageDrawable(addFriend)
        this.requireView().findViewById<ImageView>(R.id.iv_setting).setImageDrawable(setting)

        // 카카오톡 친구화면의 구분선을 꾸며줍니다.
        this.requireView().findViewById<RelativeLayout>(R.id.line_0).setBackgroundColor(Color.parseColor (KakaoParser.getColorCode("theme_body_cell_pressed_color")))
        // All four separators share the pressed-cell color, fetched again from KakaoParser for
        // each view.
        this.requireView().findViewById<RelativeLayout>(R.id.line_1).setBackgroundColor(Color.parseColor (KakaoParser.getColorCode("theme_body_cell_pressed_color")))
        this.requireView().findViewById<RelativeLayout>(R.id.line_2).setBackgroundColor(Color.parseColor (KakaoParser.getColorCode("theme_body_cell_pressed_color")))
        this.requireView().findViewById<RelativeLayout>(R.id.line_3).setBackgroundColor(Color.parseColor (KakaoParser.getColorCode("theme_body_cell_pressed_color")))

        // 카카오톡 친구화면의 섹션타이틀을 꾸며줍니다.
        this.requireView().findViewById<TextView>(R.id.section_title0).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_section_title_color")))
        // The four section headers share one color key, so changing it recolors every header
        // together.
        this.requireView().findViewById<TextView>(R.id.section_title1).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_section_title_color")))
        this.requireView().findViewById<TextView>(R.id.section_title2).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_section_title_color")))
        this.requireView().findViewById<TextView>(R.id.section_title3).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_section_title_color")))

        // 카카오톡 친구화면의 이름 색을 바꿉니다.
        this.requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        // The five rows include the same row layout, so the IDs repeat; looking up the include
        // container first makes each call reach its own row's child, while a direct search from
        // the root would return only the first match.
        this.requireView().findViewById<View>(R.id.include_layout0).findViewById<TextView>(R.id.tv_title_item).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        this.requireView().findViewById<View>(R.id.include_layout1).findViewById<TextView>(R.id.tv_title_item).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        this.requireView().findViewById<View>(R.id.include_layout2).findViewById<TextView>(R.id.tv_title_item).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        this.requireView().findViewById<View>(R.id.include_layout3).findViewById<TextView>(R.id.tv_title_item).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        this.requireView().findViewById<View>(R.id.include_layout4).findViewById<TextView>(R.id.tv_title_item).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))

        // 카카오톡 친구화면의 친구 예시 이름입니다.
        this.requireView().findViewById<View>(R.id.include_layout0).findViewById<TextView>(R.id.tv_title_item).text = "리나"
        // Rows get fixed sample names so the preview shows text in the theme title color.
        this.requireView().findViewById<View>(R.id.include_layout1).findViewById<TextView>(R.id.tv_title_item).text = "정우"
        this.requireView().findViewById<View>(R.id.include_layout2).findViewById<TextView>(R.id.tv_title_item).text = "소윤"
        this.requireView().findViewById<View>(R.id.include_layout3).findViewById<TextView>(R.id.tv_title_item).text = "세리"
        this.requireView().findViewById<View>(R.id.include_layout4).findViewById<TextView>(R.id.tv_title_item).text = "민준"

        // 카카오톡 친구화면의 상태메세지 색도 같이 바뀝니다.
        this.requireView().findViewById<View>(R.id.include_layout0).findViewById<TextView>(R.id.tv_description).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        // Status-message text in every row uses the description color key.
        this.requireView().findViewById<View>(R.id.include_layout1).findViewById<TextView>(R.id.tv_description).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        this.requireView().findViewById<View>(R.id.include_layout2).findViewById<TextView>(R.id.tv_description).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        this.requireView().findViewById<View>(R.id.include_layout3).findViewById<TextView>(R.id.tv_description).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        this.requireView().findViewById<View>(R.id.include_layout4).findViewById<TextView>(R.id.tv_description).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))

        // Only row 0 shows the feature tag, drawn on the tinted bubble; its text uses the
        // description color, not a dedicated key.
        this.requireView().findViewById<View>(R.id.include_layout0).findViewById<TextView>(R.id.tv_feature_primary).setBackgroundDrawable(bubble)
        this.requireView().findViewById<View>(R.id.include_layout0).findViewById<TextView>(R.id.tv_feature_primary).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        // INVISIBLE keeps the tag's space in rows 1 to 4, so their layout stays aligned with row
        // 0, unlike GONE, which would collapse it.
        this.requireView().findViewById<View>(R.id.include_layout1).findViewById<TextView>(R.id.tv_feature_primary).visibility = View.INVISIBLE
        this.requireView().findViewById<View>(R.id.include_layout2).findViewById<TextView>(R.id.tv_feature_primary).visibility = View.INVISIBLE
        this.requireView().findViewById<View>(R.id.include_layout3).findViewById<TextView>(R.id.tv_feature_primary).visibility = View.INVISIBLE
        this.requireView().findViewById<View>(R.id.include_layout4).findViewById<TextView>(R.id.tv_feature_primary).visibility = View.INVISIBLE

        // 카카오톡 친구화면의 바텀 아이콘을 꾸며줍니다.
        this.requireView().findViewById<LinearLayout>(R.id.bottom_layout).setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_maintab_cell_color")))

        // Tab icons have no override, so they load at their own size; only the friends tab uses
        // the focused image, which makes the preview look as if that tab is selected.
        val friendField = Glide.with(activity!!)
            .load(FileManager.theme_maintab_ico_friends_focused_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        friendField.into(this.requireView().findViewById<ImageView>(R.id.tab_ico_friends))

        val chatok = Glide.with(activity!!)
            .load(FileManager.theme_maintab_ico_chats_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        // The chats tab uses the plain image, unlike the friends tab above.
        chatok.into(this.requireView().findViewById<ImageView>(R.id.tab_ico_chats))

        val browse = Glide.with(activity!!)
            .load(FileManager.theme_maintab_ico_browse_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        browse.into(this.requireView().findViewById<ImageView>(R.id.tab_ico_browse))

        val game = Glide.with(activity!!)
            .load(FileManager.theme_maintab_ico_game_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        game.into(this.requireView().findViewById<ImageView>(R.id.tab_ico_game))

        val more = Glide.with(activity!!)
            .load(FileManager.theme_maintab_ico_more_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        more.into(this.requireView().findViewById<ImageView>(R.id.tab_ico_more))


        // RoundedCorners(25) rounds the profile image with a 25-pixel radius; the user's own
        // profile slot uses the same file as every friend row.
        val myProfileImage = Glide.with(activity!!)
            .load(FileManager.theme_profile_01_image)
            .transform(RoundedCorners(25))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        myProfileImage.into(this.requireView().findViewById<ImageView>(R.id.my_profile_img))

        // 카카오톡 친구화면의 프로필사진 그대로 보여줍니다.
        val profileImage0 = Glide.with(activity!!)
            .load(FileManager.theme_profile_01_image)
            .transform(RoundedCorners(25))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        // Each row's image view is reached through its include container, for the same repeated-ID
        // reason as the titles.
        profileImage0.into(this.requireView().findViewById<View>(R.id.include_layout0).findViewById<ImageView>(R.id.profile_img_item))

        val profileImage1 = Glide.with(activity!!)
            .load(FileManager.theme_profile_01_image)
            .transform(RoundedCorners(25))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        profileImage1.into(this.requireView().findViewById<View>(R.id.include_layout1).findViewById<ImageView>(R.id.profile_img_item))

        val profileImage2 = Glide.with(activity!!)
            .load(FileManager.theme_profile_01_image)
            .transform(RoundedCorners(25))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        profileImage2.into(this.requireView().findViewById<View>(R.id.include_layout2).findViewById<ImageView>(R.id.profile_img_item))

        val profileImage3 = Glide.with(activity!!)
            .load(FileManager.theme_profile_01_image)
            .transform(RoundedCorners(25))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        profileImage3.into(this.requireView().findViewById<View>(R.id.include_layout3).findViewById<ImageView>(R.id.profile_img_item))

        val profileImage4 = Glide.with(activity!!)
            .load(FileManager.theme_profile_01_image)
            .transform(RoundedCorners(25))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        // Last of the five identical row loads; adding a row means another include ID and another
        // block like this.
        profileImage4.into(this.requireView().findViewById<View>(R.id.include_layout4).findViewById<ImageView>(R.id.profile_img_item))
    }

    //chatroom 세팅
    fun ChatRoomLoadSetting() {
        // 프리뷰 이미지(배경)를 넣기위한 부분 입니다.
        val requestBuilder = Glide.with(activity!!)
            .load(FileManager.CHATROOM_BACKGROUND_PATH)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(width,height)
            .centerCrop()
            .skipMemoryCache(true)
        // The chat room uses its own background file but the same display-size decode and crop as
        // the friend list.
        requestBuilder.into(this.requireView().findViewById<ImageView>(R.id.iv_preview))

        // 카카오톡 채팅방 레이어뷰를 보여줍니다.
        this.requireView().findViewById<View>(R.id.kakao_chat_room).visibility = View.VISIBLE

        //메뉴및 전송 색 지정
        var menu = if (context != null) ContextCompat.getDrawable(context!!, R.drawable.ic_upload) else null
        // Same null handling as the friend-list icons: with no context the icon is cleared, not
        // tinted.
        menu?.setColorFilter(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_input_bar_menu_icon_color")), PorterDuff.Mode.MULTIPLY)
        // The menu and send icons take separate color keys, so the two can differ.
        this.requireView().findViewById<ImageView>(R.id.menu_icon).setImageDrawable(menu)
        var send = if (context != null) ContextCompat.getDrawable(context!!, R.drawable.ic_send) else null
        send?.setColorFilter(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_input_bar_send_icon_color")), PorterDuff.Mode.MULTIPLY)
        // The send icon is tinted with its own key, while the send button's background color is
        // set separately below.
        this.requireView().findViewById<ImageView>(R.id.send_icon).setImageDrawable(send)


        //말풍선 그리는 부분
        FileManager.setNinePatchDrawable(activity,this.requireView().findViewById<TextView>(R.id.you_bubble1),FileManager.theme_chatroom_bubble_you_01_image)
        // The second bubble on each side uses a separate 02 image, so the first and following
        // messages of a group can look different.
        FileManager.setNinePatchDrawable(activity,this.requireView().findViewById<TextView>(R.id.you_bubble2),FileManager.theme_chatroom_bubble_you_02_image)
        FileManager.setNinePatchDrawable(activity,this.requireView().findViewById<TextView>(R.id.me_bubble1),FileManager.theme_chatroom_bubble_me_01_image)
        // The four bubbles receive their nine-patch images before their text colors are set.
        FileManager.setNinePatchDrawable(activity,this.requireView().findViewById<TextView>(R.id.me_bubble2),FileManager.theme_chatroom_bubble_me_02_image)

        //색 글씨
        this.requireView().findViewById<TextView>(R.id.you_bubble1).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_bubble_you_color")))
        // Received bubbles share the "you" color key and sent bubbles share the "me" key.
        this.requireView().findViewById<TextView>(R.id.you_bubble2).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_bubble_you_color")))
        this.requireView().findViewById<TextView>(R.id.me_bubble1).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_bubble_me_color")))
        this.requireView().findViewById<TextView>(R.id.me_bubble2).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_bubble_me_color")))

        //프로필사진
        val profile = Glide.with(activity!!)
            .load(FileManager.theme_profile_01_image)
            .transform(RoundedCorners(25))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        // The chat thumbnail uses the same profile file and radius as the friend list.
        profile.into(this.requireView().findViewById<ImageView>(R.id.chat_thumb))

        //보내기 배경
        this.requireView().findViewById<RelativeLayout>(R.id.input_button).setBackgroundColor(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_input_bar_send_button_color")))
        // Input-bar and send-button backgrounds are plain colors, not images.
        this.requireView().findViewById<RelativeLayout>(R.id.chat_bottom_layout).setBackgroundColor(Color.parseColor (KakaoParser.getColorCode("theme_chatroom_input_bar_background_color")))


    }

    //passcode 세팅
    fun LockSreenLoadSetting(){
        // 프리뷰 이미지(배경)를 넣기위한 부분 입니다.
        val requestBuilder = Glide.with(activity!!)
            .load(FileManager.PASSCODE_BACKGROUND_PATH)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(width,width)
            .centerCrop()
            .skipMemoryCache(true)
        // override(width, width) decodes a square sized by display width, unlike the other
        // screens, which use width by height.
        requestBuilder.into(this.requireView().findViewById<ImageView>(R.id.iv_preview_lock))

        // Reveals the lock section; the background above goes into iv_preview_lock, not the
        // iv_preview used by the other screens.
        this.requireView().findViewById<LinearLayout>(R.id.kakao_lock_layout).visibility = View.VISIBLE

        val pass1 = Glide.with(activity!!)
            .load(FileManager.theme_passcode_01_checked_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        // Slots 1 and 2 use the checked images and slots 3 and 4 the unchecked ones, so the
        // preview shows a passcode with two digits entered.
        pass1.into(this.requireView().findViewById<ImageView>(R.id.passcode1))

        val pass2 = Glide.with(activity!!)
            .load(FileManager.theme_passcode_02_checked_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        pass2.into(this.requireView().findViewById<ImageView>(R.id.passcode2))

        val pass3 = Glide.with(activity!!)
            .load(FileManager.theme_passcode_03_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        pass3.into(this.requireView().findViewById<ImageView>(R.id.passcode3))

        val pass4 = Glide.with(activity!!)
            .load(FileManager.theme_passcode_04_image)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        pass4.into(this.requireView().findViewById<ImageView>(R.id.passcode4))

        // The keypad background and the digit color below come from separate keys, so they are set
        // independently.
        this.requireView().findViewById<LinearLayout>(R.id.keypad_layout).setBackgroundColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_background_color")))

        this.requireView().findViewById<TextView>(R.id.keypad0).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad1).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad1).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad2).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad3).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad4).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad5).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad6).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad7).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        this.requireView().findViewById<TextView>(R.id.keypad8).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
        // All ten digit views take the same keypad color.
        this.requireView().findViewById<TextView>(R.id.keypad9).setTextColor(Color.parseColor (KakaoParser.getColorCode("theme_passcode_keypad_color")))
    }
}
