/*
 * Edits one part of a theme preview. Intent extras choose the preview screen (VIEWPOSTION) and the
 * kind of asset being edited (BOTTOM_TYPE), and onCreate requests the category list for that asset
 * kind. Only when that response arrives does ViewSetting build the photo editor, load the current
 * background and draw the preview from KakaoParser color codes and FileManager image paths. It
 * also attaches the category pager and bottom sheet at that point. Picks from the pager come back
 * through the AssetClickListener methods, which change the preview and record the choice in
 * save_elements, the color keys or the editor canvas. The save button then takes a screenshot of
 * the preview and either downloads the picked element files to their theme paths or writes the
 * edited canvas to the current preview's path.
 */
package com.telredex.app.kakaobulider.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telredex.app.kakaobulider.httpmethod.CategoriesVO
import com.telredex.app.kakaobulider.httpmethod.MainApi
import com.telredex.app.kakaobulider.httpmethod.elements
import com.telredex.app.kakaobulider.listener.AssetClickListener
import com.telredex.app.kakaobulider.listener.GallayListener
import com.telredex.app.kakaobulider.parser.KakaoParser
import com.telredex.app.kakaobulider.type.BottomMenuType
import com.telredex.app.kakaobulider.type.ViewType
import com.telredex.app.kakaobulider.util.FileManager
import com.telredex.app.kakaobulider.view.adapter.ContentsPagerAdapter
import com.telredex.app.pts.a.R
import com.telredex.app.pts.httpmethod.WalletApi
import com.telredex.app.pts.util.Pref
import com.telredex.packet.iad.Packet
import com.yalantis.ucrop.UCrop

import ja.burhanrashid52.photoeditor.PhotoEditor

import java.io.File

import kotlinx.android.synthetic.main.activity_edit.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Implements AssetClickListener so the pager adapter, created in ViewSetting with this activity,
 * can report sticker, background, element, color and gallery picks; View.OnClickListener serves
 * the save and close buttons.
 */
class ThemeEditActivity : AppCompatActivity(), View.OnClickListener, AssetClickListener {

    /**
     * Set to the activity itself in onCreate and used as the Glide and drawable context by the
     * preview loaders.
     */
    lateinit var mContext: Context
    /**
     * Stays null until ViewSetting runs after the categories response, so the ?. calls in
     * AssetClick and SaveAssetImage do nothing before then.
     */
    var mPhotoEditor: PhotoEditor? = null
    /**
     * Created in ViewSetting over CategoresList; supplies the category pages shown under the tab
     * layout.
     */
    private var pagerAdapter: ContentsPagerAdapter? = null
    /**
     * Bottom sheet container assigned in ViewSetting; AssetClick and onElementsClick read it, so
     * they must not run before ViewSetting has run.
     */
    lateinit var select_layout: FrameLayout
    /**
     * Set by onGallay and called back from handleCropResult with the cropped image URI; stays null
     * if no gallery pick was started.
     */
    var gallayListener: GallayListener? = null
    /**
     * Screen height in pixels from onCreate, used with width as the Glide target size for
     * full-screen backgrounds.
     */
    private var height: Int = 0

    /**
     * Request code for the gallery chooser; onActivityResult uses it to tell a gallery result
     * apart from UCrop.REQUEST_CROP.
     */
    private val requestMode = 1
    /**
     * Prefix of crop output files; startCrop appends the current time in milliseconds so each crop
     * gets its own file in cacheDir.
     */
    private val SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage"

    lateinit var mRetrofit: Retrofit // 사용할 레트로핏 객체
    lateinit var mGson: Gson // 응답 값을 받을 GSON
    /**
     * Category tabs for the pager, filled by httpGetCategories (with an extra upload entry first
     * for BACKGROUND) and then handed to ContentsPagerAdapter.
     */
    internal var CategoresList: ArrayList<CategoriesVO> = ArrayList()
    /**
     * Element list from the last onElementsClick. While it is non-null, SaveAssetImage downloads
     * these files instead of saving the editor canvas, and the index layout it expects depends on
     * BOTTOM_TYPE.
     */
    var save_elements: List<elements>? = null
    /**
     * Asset kind from the intent, compared with BottomMenuType constants. It picks the title, the
     * categories request, what a pick does, what gets saved and whether the bottom sheet hides or
     * collapses. It stays 0 when the intent has no POSTION extra.
     */
    var BOTTOM_TYPE = 0
    /**
     * Preview screen from the POSTION extra, compared with ViewType constants; it picks the
     * preview layout, the background file, the screenshot name and the save path.
     */
    var VIEWPOSTION = 0

    var element_cnt = 1

    /**
     * Screen width in pixels; LOCK_VIEW uses it for both sides so its background loads as a
     * square.
     */
    private var width: Int = 0

    /**
     * Target file for the edited canvas, set by SaveAssetImage from VIEWPOSTION before saveAsFile
     * runs.
     */
    var save_path = ""

    /**
     * Listens for DownloadManager completion broadcasts while the activity is in the foreground;
     * it is registered in onResume and removed in onStop.
     */
    private var downloadCompleteReceiver: BroadcastReceiver =
            ThemeEditDownloadCompleteReceiver(this)

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not currently
        // registered; the empty catch swallows that.
        try {
            unregisterReceiver(
                    downloadCompleteReceiver
            )
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the wallet values kept in Pref every time the activity returns to the
        // foreground.
        GetWallet()
        // Registered here rather than in onCreate, so download completions are received only
        // between onResume and onStop.
        registerReceiver(
                downloadCompleteReceiver,
                IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE
                )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        mContext = this

        // Loading animation whose image files live under assets/images. It loops from the start;
        // SaveAssetImage makes it visible and the canvas save callbacks hide it again.
        animation_view.setImageAssetsFolder("images/")
        animation_view.setAnimation("theme_download.json")
        animation_view.loop(true)
        animation_view.playAnimation()


        // Both extras are read only when POSTION is present. Without it, VIEWPOSTION and
        // BOTTOM_TYPE both stay 0, and a missing BOTTOM_TYPE alone also reads as 0.
        if (intent.hasExtra("POSTION")) {
            VIEWPOSTION = intent.getIntExtra("POSTION", 0);
            BOTTOM_TYPE = intent.getIntExtra("BOTTOM_TYPE", 0);
        }

        // Header title for the asset kind; a BOTTOM_TYPE outside these eight values leaves the
        // layout's own text unchanged.
        if (BOTTOM_TYPE == BottomMenuType.COLOR_SKIN) {
            bottom_type_name.text = getString(R.string.colorskin);
        } else if (BOTTOM_TYPE == BottomMenuType.BACKGROUND) {
            bottom_type_name.text = getString(R.string.wallpaper);
        } else if (BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON) {
            bottom_type_name.text = getString(R.string.tabicon);
        } else if (BOTTOM_TYPE == BottomMenuType.PROFILE) {
            bottom_type_name.text = getString(R.string.deco_profile);
        } else if (BOTTOM_TYPE == BottomMenuType.STICKER) {
            bottom_type_name.text = getString(R.string.sticker_input);
        } else if (BOTTOM_TYPE == BottomMenuType.TALKBOX_ICON) {
            bottom_type_name.text = getString(R.string.ktm_speech_bubble);
        } else if (BOTTOM_TYPE == BottomMenuType.LOCK_BACKGROUND) {
            bottom_type_name.text = getString(R.string.lock_backgroud);
        } else if (BOTTOM_TYPE == BottomMenuType.LOCK_PASSCODE) {
            bottom_type_name.text = getString(R.string.passward_theme);
        }


        // Full display size in pixels, kept for the Glide override sizes in ViewSetting.
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        width = size.x;
        height = size.y;

        mRetrofit = Retrofit.Builder().baseUrl("http://api.example").addConverterFactory(GsonConverterFactory.create()).build()
        mGson = Gson()

        // The rest of the screen is set up in ViewSetting, which runs only from this request's
        // successful response.
        httpGetCategories()
    }

    // 지갑정보調회
    fun GetWallet() {

        // Reads the wallet of the saved login_account and copies five of its fields into Pref;
        // with no saved account, no request is sent. The scalars converter is registered before
        // Gson, and the JsonObject result here is handled by the Gson converter.
        val retrofit = Retrofit.Builder()
                .baseUrl("https://wallet.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val mGson = Gson()

        // The Pref.load result is cast to String?, so an absent value gives null and skips the
        // request.
        val id = Pref.load(this, "login_account") as String?
        if (id != null) {
            val getWallet = retrofit.create(WalletApi::class.java)
            getWallet.getWallet(id).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    // Retrofit gives a null body for non-2xx responses, so nothing is stored in
                    // that case.
                    val ret = response.body()
                    if (ret != null) {
                        // The wallet record sits under the response's data object. It is mapped to
                        // Packet.IosRegist, and its jellies and membership grade, role,
                        // experienced and autoRenewing values are stored under the pref_ keys.
                        val data = ret.getAsJsonObject("data")
                        var result = Packet.IosRegist()
                        result = mGson.fromJson(data, Packet.IosRegist::class.java)
                        Pref.save(this@ThemeEditActivity, "pref_jelly", result.wallet.jellies)
                        Pref.save(this@ThemeEditActivity, "pref_grade", result.wallet.membership.grade)
                        Pref.save(this@ThemeEditActivity, "pref_role", result.wallet.membership.role)
                        Pref.save(this@ThemeEditActivity, "pref_experienced", result.wallet.membership.experienced)
                        Pref.save(this@ThemeEditActivity, "pref_autorenwing", result.wallet.membership.autoRenewing)
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Network failures are only logged; the earlier Pref values stay as they were.
                    Log.d("error", t.message.toString())
                }
            })
        }
    }

    /**
     * Requests the categories for the current BOTTOM_TYPE together with the string AOS, fills
     * CategoresList and then calls ViewSetting. A failure or an empty body leaves the screen
     * without pager, editor or button listeners.
     */
    private fun httpGetCategories() {

        // 사용할 api 인터페이스 설정
        val api = Retrofit.Builder().baseUrl("http://api.example").addConverterFactory(GsonConverterFactory.create()).build().create(MainApi::class.java)
        val mGson = Gson()

        val call = api.getCategories(BOTTOM_TYPE, "AOS")
        call!!.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Log.e("URL : ", response.toString())


                val ret = response.body()
                if (ret != null) {

                    val data = ret.getAsJsonObject("data")
                    val categories = data.getAsJsonArray("categories")


                    // For BACKGROUND, a local entry built from the bgupload_image_add label goes
                    // first, so the first tab is that entry and the server categories start at
                    // index 1.
                    if (BOTTOM_TYPE == BottomMenuType.BACKGROUND) {
                        val newCategories = CategoriesVO(0, getString(R.string.bgupload_image_add), 0)
                        CategoresList.add(newCategories)
                    }

                    // Each array item is turned back into JSON text and parsed into a
                    // CategoriesVO, keeping server order.
                    for (i in 0 until categories.size()) {
                        val elementObj = mGson.fromJson(categories.get(i).toString(), CategoriesVO::class.java)
                        CategoresList.add(elementObj)
                    }
                    // Retrofit on Android delivers this callback on the main thread, which lets
                    // ViewSetting touch views directly.
                    ViewSetting()
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // Only logged; the screen stays without its category pager and editor.
                Log.d("onFailure : ", t.message.toString())
            }
        })
    }


    /**
     * Builds the editing screen once categories are known. The PhotoEditor wraps photoEditorView,
     * the preview for VIEWPOSTION is shown and its current background loaded, and the pager,
     * bottom sheet and buttons are wired up. The save and close listeners are attached only here.
     */
    private fun ViewSetting() {
        mPhotoEditor = PhotoEditor.Builder(this, photoEditorView)
                .build()
        select_layout = findViewById(R.id.asset_select_layout) as FrameLayout
        select_layout.setBackgroundColor(Color.parseColor("#000000"))

        // Each preview loads its background from a fixed FileManager path with disk and memory
        // caching off. A file rewritten at the same path by an earlier save is therefore read
        // again rather than served from cache.
        if (VIEWPOSTION == ViewType.FRIEND_VIEW) {
            kakao_friend_list.visibility = View.VISIBLE
            Glide.with(applicationContext).load(FileManager.BACKGROUND_PATH).override(width, height).centerCrop().
                    diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(photoEditorView.source);

            FriendListLoadSetting()
        } else if (VIEWPOSTION == ViewType.CHATTING_VIEW) {
            kakao_chat_room.visibility = View.VISIBLE
            Glide.with(applicationContext).load(FileManager.CHATROOM_BACKGROUND_PATH).override(width, height).centerCrop().
                    diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(photoEditorView.source);

            ChatRoomLoadSetting()
        } else if (VIEWPOSTION == ViewType.LOCK_VIEW) {

            // The lock background is loaded at width by width, a square, matching the 9:9 crop
            // that startCrop uses for LOCK_VIEW.
            Glide.with(applicationContext).load(FileManager.PASSCODE_BACKGROUND_PATH).
                    override(width, width).
                    centerCrop().
                    diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(photoEditorView.source);

            kakao_lock.visibility = View.VISIBLE;
            LockSreenLoadSetting()
        } else if (VIEWPOSTION == ViewType.INTRO_VIEW) {
            // The intro background request has no centerCrop of its own; the ImageView's scale
            // type is set to CENTER_CROP just below.
            Glide.with(applicationContext).load(FileManager.SPLASH_PATH).override(width, height).
                    diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(photoEditorView.source);
        }

        // Applies to every VIEWPOSTION, after the image loads above have been started.
        photoEditorView.source.scaleType = ImageView.ScaleType.CENTER_CROP;

        // The tabs take their titles from the adapter attached below; offscreenPageLimit 1 keeps
        // one page on each side of the current one alive.
        layout_tab.setupWithViewPager(pager_content)
        pager_content.offscreenPageLimit = 1
        // The adapter receives this activity as its AssetClickListener, which is how asset,
        // element, color and gallery picks reach the methods below.
        pagerAdapter = ContentsPagerAdapter(
                supportFragmentManager,
                CategoresList,
                BOTTOM_TYPE, this@ThemeEditActivity)
        pager_content.adapter = pagerAdapter

        // ViewSettingCallback acts whenever a drag brings the sheet to slide offset 0, collapsing
        // it or, for BOTTOM_ICON, hiding it.
        val mBottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.asset_select_layout) as FrameLayout)
        mBottomSheetBehavior.setBottomSheetCallback(ViewSettingCallback(this, mBottomSheetBehavior))

        btn_save.setOnClickListener(this)
        btn_close.setOnClickListener(this)

    }

    /**
     * Pager entry point for a single-image asset; all handling happens in AssetClick.
     */
    override fun onAssetClick(img_url: String) {

        AssetClick(img_url)
    }

    /**
     * Applies one picked image according to the asset kind. STICKER adds it to the canvas as a 300
     * by 300 bitmap, BACKGROUND sends its URI to the cropper, and LOCK_BACKGROUND loads it
     * straight into the editor source at 600 by 600. Other kinds change nothing. Afterwards the
     * bottom sheet is hidden for BOTTOM_ICON, or collapsed if it is expanded.
     */
    fun AssetClick( img_url : String ) {
        if (BOTTOM_TYPE == BottomMenuType.STICKER) {

            Glide.with(mContext).asBitmap().load(img_url)
                    .override(300, 300)
                    .into(object : SimpleTarget<Bitmap?>() {

                        // Runs once the bitmap has been decoded; if mPhotoEditor is still null,
                        // the sticker is not added.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                mPhotoEditor?.addImage(resource)
                        }
                    })

        } else if (BOTTOM_TYPE == BottomMenuType.BACKGROUND) {

            // The crop result replaces the editor source later, in handleCropResult; the picked
            // image is not shown until then.
            val imgUri = Uri.parse(img_url)
            startCrop(imgUri )
        } else if (BOTTOM_TYPE == BottomMenuType.LOCK_BACKGROUND) {

            Glide.with(applicationContext).load(img_url)
                    .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).override(600, 600).centerCrop().into(photoEditorView.source);
        }


        // BottomSheetBehavior.from throws IllegalArgumentException if the view has no
        // BottomSheetBehavior in its layout params, so this depends on the layout set up in
        // ViewSetting.
        val mBottomSheetBehavior = BottomSheetBehavior.from( select_layout )
        if (BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON ) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }else {
            // Compares the int states; the sheet is collapsed only when it is fully expanded, so a
            // collapsed or moving sheet is left alone.
            if (mBottomSheetBehavior.getState() === BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    /**
     * Shows a set of element images in the preview and remembers the list for SaveAssetImage.
     * Index positions are fixed per kind, matching the save mapping. BOTTOM_ICON uses 0 to 4 for
     * plain tab icons and 5 to 9 for focused ones. LOCK_PASSCODE uses 0 to 3 for plain slots and 4
     * to 7 for checked ones. TALKBOX_ICON uses 0 and 1 for own bubbles and 2 and 3 for the other
     * side. List.get throws when the list is too short.
     */
    override fun onElementsClick(save_elements: List<elements>) {
        this.save_elements = save_elements
        if (BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON ) {

            // The friends tab uses index 5, its focused icon, while the other tabs use plain icons
            // 1 to 4. This matches FriendListLoadSetting, where friends is the selected tab. The
            // preview needs at least 6 elements, and saving them needs 10.
            Glide.with(mContext).load(save_elements.get(5).filePath).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into(tab_ico_friends);
            Glide.with(mContext).load(save_elements.get(1).filePath).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into(tab_ico_chats);
            Glide.with(mContext).load(save_elements.get(2).filePath).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into(tab_ico_browse);
            Glide.with(mContext).load(save_elements.get(3).filePath).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into(tab_ico_game);
            Glide.with(mContext).load(save_elements.get(4).filePath).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into(tab_ico_more);
        }
        else if (BOTTOM_TYPE == BottomMenuType.PROFILE ) {

            // One profile image, index 0, goes to the own profile and to all five list rows, each
            // with corners rounded by 25 pixels.
            Glide.with(mContext).load(save_elements.get(0).filePath).transform(RoundedCorners(25)).diskCacheStrategy(
                    DiskCacheStrategy. NONE).skipMemoryCache(true).into(my_profile_img);
            Glide.with(mContext).load(save_elements.get(0).filePath).transform(RoundedCorners(25)).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into( (include_layout0.findViewById(R.id.profile_img_item) as ImageView ));
            Glide.with(mContext).load(save_elements.get(0).filePath).transform(RoundedCorners(25)).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into( (include_layout1.findViewById(R.id.profile_img_item) as ImageView ));
            Glide.with(mContext).load(save_elements.get(0).filePath).transform(RoundedCorners(25)).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into( (include_layout2.findViewById(R.id.profile_img_item) as ImageView ));
            Glide.with(mContext).load(save_elements.get(0).filePath).transform(RoundedCorners(25)).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into( (include_layout3.findViewById(R.id.profile_img_item) as ImageView ));
            Glide.with(mContext).load(save_elements.get(0).filePath).transform(RoundedCorners(25)).diskCacheStrategy(DiskCacheStrategy. NONE)
                    .skipMemoryCache(true).into( (include_layout4.findViewById(R.id.profile_img_item) as ImageView ));

        }
        else if (BOTTOM_TYPE == BottomMenuType.LOCK_PASSCODE ) {

            // Slots 1 and 2 get checked images 4 and 5, and slots 3 and 4 get plain images 2 and
            // 3, the same checked and plain split that LockSreenLoadSetting shows.
            Glide.with(mContext).load(save_elements.get(4).filePath) .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode1)
            Glide.with(mContext).load(save_elements.get(5).filePath) .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode2)
            Glide.with(mContext).load(save_elements.get(2).filePath) .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode3)
            Glide.with(mContext).load(save_elements.get(3).filePath) .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode4)
        }
        else if (BOTTOM_TYPE == BottomMenuType.TALKBOX_ICON ) {

            // Bubbles are fetched as files rather than bitmaps because setNinePatchDrawable is
            // given a file path. Indices 0 and 1 go to me_bubble1 and me_bubble2, and indices 2
            // and 3 to you_bubble1 and you_bubble2.
            Glide.with(mContext).asFile().load(save_elements.get(0).filePath).into(object :
                    CustomTarget<File>() {

                // Nothing to release, since the target keeps no reference to the file.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: File,
                                             transition: Transition<in File?>?
                ) {
                    FileManager.setNinePatchDrawable(mContext,me_bubble1, resource.path)
                }
            } )


            Glide.with(mContext).asFile().load(save_elements.get(1).filePath).into(object :
                    CustomTarget<File>() {

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: File,
                                             transition: Transition<in File?>?
                ) {
                    FileManager.setNinePatchDrawable(mContext,me_bubble2, resource.path)
                }
            } )


            Glide.with(mContext).asFile().load(save_elements.get(2).filePath).into(object :
                    CustomTarget<File>() {

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: File,
                                             transition: Transition<in File?>?
                ) {
                    FileManager.setNinePatchDrawable(mContext,you_bubble1, resource.path)
                }
            } )


            Glide.with(mContext).asFile().load(save_elements.get(3).filePath).into(object :
                    CustomTarget<File>() {

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: File,
                                             transition: Transition<in File?>?
                ) {
                    FileManager.setNinePatchDrawable(mContext,you_bubble2, resource.path)
                }
            } )
        }

        // Same bottom sheet handling as in AssetClick.
        val mBottomSheetBehavior = BottomSheetBehavior.from( select_layout )
        if (BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON ) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }else {
            if (mBottomSheetBehavior.getState() === BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    /**
     * The six colors of a color-skin pick are passed unchanged to ChangeColorSkin.
     */
    override fun onColorClick(
            textColor1: String,
            textColor2: String,
            backgroundColor1: String,
            backgroundColor2: String,
            backgroundColor3: String,
            backgroundColor4: String
    ) {
        ChangeColorSkin(textColor1 , textColor2 , backgroundColor1 , backgroundColor2 , backgroundColor3 , backgroundColor4 )
    }

    /**
     * The listener is kept so handleCropResult can hand the cropped image back to the page that
     * asked for it.
     */
    override fun onGallay(gallayListener: GallayListener) {
        this.gallayListener = gallayListener
        LoadImgFromGallay()
    }

    /**
     * Save starts SaveAssetImage; close finishes the activity without saving anything.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save ->

                SaveAssetImage()
            R.id.btn_close -> {
                this.finish()
            }

            else -> {
            }
        }
    }

    /**
     * Draws the friend-list preview from the current color codes and FileManager images. Header
     * icons are tinted with MULTIPLY, so a white pixel (255) takes the filter color unchanged: 255
     * times channel c over 255 gives c. Every color string goes through Color.parseColor, which
     * throws IllegalArgumentException on text it cannot parse.
     */
    fun FriendListLoadSetting() {
        hearder_layout.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_header_cell_color")))
        val drawable = ContextCompat.getDrawable(mContext , R.drawable.common_ico_search_wh )
        drawable!!.setColorFilter(Color.parseColor(KakaoParser.getColorCode("theme_header_color")), PorterDuff.Mode.MULTIPLY)
        val drawable2 = ContextCompat.getDrawable(mContext , R.drawable.common_ico_addfriend_wh )
        drawable2!!.setColorFilter(Color.parseColor(KakaoParser.getColorCode("theme_header_color")), PorterDuff.Mode.MULTIPLY)
        val drawable3 = ContextCompat.getDrawable(mContext , R.drawable.common_ico_setting_wh )
        drawable3!!.setColorFilter(Color.parseColor(KakaoParser.getColorCode("theme_header_color")), PorterDuff.Mode.MULTIPLY)
        // The music_border frame takes the primary feature color and is used only as the tag
        // background of the first row.
        val drawable4 = ContextCompat.getDrawable(mContext , R.drawable.music_border )
        drawable4!!.setColorFilter(Color.parseColor(KakaoParser.getColorCode("theme_feature_primary_color")), PorterDuff.Mode.MULTIPLY)


        tv_top.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_header_color")))

            iv_searh.setImageDrawable(drawable)
            iv_friend.setImageDrawable(drawable2)
            iv_setting.setImageDrawable(drawable3)
        // The four divider lines use the body cell pressed color, which ChangeColorSkin derives as
        // a translucent form of the second background color.
        line_0.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_body_cell_pressed_color")))
        line_1.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_body_cell_pressed_color")))
        line_2.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_body_cell_pressed_color")))
        line_3.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_body_cell_pressed_color")))
        section_title0.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_section_title_color")))
        section_title1.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_section_title_color")))
        section_title2.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_section_title_color")))
        section_title3.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_section_title_color")))

        (include_layout0.findViewById(R.id.tv_title_item) as TextView ).text = getString(R.string.ktm_dummy_user0)
        (include_layout1.findViewById(R.id.tv_title_item) as TextView ).text = getString(R.string.ktm_dummy_user1)
        (include_layout2.findViewById(R.id.tv_title_item) as TextView ).text = getString(R.string.ktm_dummy_user2)
        (include_layout3.findViewById(R.id.tv_title_item) as TextView ).text = getString(R.string.ktm_dummy_user3)
        (include_layout4.findViewById(R.id.tv_title_item) as TextView ).text = getString(R.string.ktm_dummy_user4)

        // Rows get sample names plus the title and description colors. Only row 0 shows its
        // feature tag; rows 1 to 4 hide theirs with INVISIBLE, which keeps their layout spacing.
        tv_title.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        (include_layout0.findViewById(R.id.tv_title_item) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        (include_layout1.findViewById(R.id.tv_title_item) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        (include_layout2.findViewById(R.id.tv_title_item) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        (include_layout3.findViewById(R.id.tv_title_item) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))
        (include_layout4.findViewById(R.id.tv_title_item) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_title_color")))

        (include_layout0.findViewById(R.id.tv_description) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        (include_layout1.findViewById(R.id.tv_description) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        (include_layout2.findViewById(R.id.tv_description) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        (include_layout3.findViewById(R.id.tv_description) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        (include_layout4.findViewById(R.id.tv_description) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))

        (include_layout0.findViewById(R.id.tv_feature_primary) as TextView ).setBackgroundDrawable(drawable4 )
        (include_layout0.findViewById(R.id.tv_feature_primary) as TextView ).setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_description_color")))
        (include_layout1.findViewById(R.id.tv_feature_primary) as TextView ).visibility = android.view.View.INVISIBLE
        (include_layout2.findViewById(R.id.tv_feature_primary) as TextView ).visibility = android.view.View.INVISIBLE
        (include_layout3.findViewById(R.id.tv_feature_primary) as TextView ).visibility = android.view.View.INVISIBLE
        (include_layout4.findViewById(R.id.tv_feature_primary) as TextView ).visibility = android.view.View.INVISIBLE

        // In the tab bar, friends shows its focused icon and the other four tabs show plain icons,
        // so friends appears as the selected tab.
        bottom_layout.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_maintab_cell_color")))
        Glide.with(mContext).load(FileManager.theme_maintab_ico_friends_focused_image) .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(tab_ico_friends);
        Glide.with(mContext).load(FileManager.theme_maintab_ico_chats_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(tab_ico_chats);
        Glide.with(mContext).load(FileManager.theme_maintab_ico_browse_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(tab_ico_browse);
        Glide.with(mContext).load(FileManager.theme_maintab_ico_game_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(tab_ico_game);
        Glide.with(mContext).load(FileManager.theme_maintab_ico_more_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(tab_ico_more);

        // The same profile image fills the own profile and all five list rows.
        Glide.with(mContext).load(FileManager.theme_profile_01_image ).transform(RoundedCorners(25)).
                diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(my_profile_img);
        Glide.with(mContext).load(FileManager.theme_profile_01_image ).transform(RoundedCorners(25)).
                diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into( (include_layout0.findViewById(R.id.profile_img_item) as ImageView ));
        Glide.with(mContext).load(FileManager.theme_profile_01_image ).transform(RoundedCorners(25)).
                diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into( (include_layout1.findViewById(R.id.profile_img_item) as ImageView ));
        Glide.with(mContext).load(FileManager.theme_profile_01_image ).transform(RoundedCorners(25)).
                diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into( (include_layout2.findViewById(R.id.profile_img_item) as ImageView ));
        Glide.with(mContext).load(FileManager.theme_profile_01_image ).transform(RoundedCorners(25)).
                diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into( (include_layout3.findViewById(R.id.profile_img_item) as ImageView ));
        Glide.with(mContext).load(FileManager.theme_profile_01_image ).transform(RoundedCorners(25)).
                diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into( (include_layout4.findViewById(R.id.profile_img_item) as ImageView ));
    }


    /**
     * Draws the chat-room preview: tinted menu and send icons, four nine-patch bubbles from the
     * stored bubble files, bubble text colors, the sender thumbnail and the input bar colors. If a
     * drawable resource is missing, getDrawable gives null, the tint is skipped and the icon is
     * cleared.
     */
    fun ChatRoomLoadSetting() {
        var drawable =
                ContextCompat.getDrawable(mContext, R.drawable.ic_upload)
        drawable?.setColorFilter(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_input_bar_menu_icon_color")), PorterDuff.Mode.MULTIPLY)
        menu_icon.setImageDrawable(drawable)

        drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_send)
        drawable?.setColorFilter(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_input_bar_send_icon_color")), PorterDuff.Mode.MULTIPLY)
        send_icon.setImageDrawable(drawable)


        // Bubble backgrounds come from image files, so FileManager builds each nine-patch from its
        // path.
        FileManager.setNinePatchDrawable(mContext,you_bubble1,FileManager.theme_chatroom_bubble_you_01_image)
        FileManager.setNinePatchDrawable(mContext,you_bubble2,FileManager.theme_chatroom_bubble_you_02_image)
        FileManager.setNinePatchDrawable(mContext,me_bubble1, FileManager.theme_chatroom_bubble_me_01_image)
        FileManager.setNinePatchDrawable(mContext,me_bubble2, FileManager.theme_chatroom_bubble_me_02_image)


        you_bubble1.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_bubble_you_color")))
        you_bubble2.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_bubble_you_color")))
        me_bubble1.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_bubble_me_color")))
        me_bubble2.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_bubble_me_color")))

        Glide.with(mContext).load(FileManager.theme_profile_01_image ).transform(RoundedCorners(25)).
                diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(chat_thumb);

        input_button.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_input_bar_send_button_color")))
        chat_bottom_layout.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_chatroom_input_bar_background_color")))
    }

    /**
     * Spreads six picked colors over the theme color keys. textColor1 covers headers, titles,
     * bubbles and keypad text, and textColor2 covers descriptions and primary features. The four
     * background colors cover cells, the tab bar, section titles and the input bar. Afterwards
     * only the friend-list preview is redrawn and the bottom sheet is hidden.
     */
    private fun ChangeColorSkin (
 textColor1 :  String,
 textColor2 : String,
 backgroundColor1 : String,
 backgroundColor2  : String,
 backgroundColor3 : String,
 backgroundColor4  : String
) {

        KakaoParser.setColorCode("theme_header_color",textColor1)
        KakaoParser.setColorCode("theme_feature_browse_tab_focused_color",textColor1)
        KakaoParser.setColorCode("theme_chatroom_bubble_me_color",textColor1)
        KakaoParser.setColorCode("theme_chatroom_bubble_you_color",textColor1)
        KakaoParser.setColorCode("theme_chatroom_input_bar_color",textColor1)
        KakaoParser.setColorCode("theme_passcode_keypad_color",textColor1)
        KakaoParser.setColorCode("theme_passcode_keypad_pressed_color",textColor1)
        KakaoParser.setColorCode("theme_title_color",textColor1)
        KakaoParser.setColorCode("theme_direct_share_color",textColor1)
        KakaoParser.setColorCode("theme_notification_color",textColor1)

        KakaoParser.setColorCode("theme_description_color",textColor2)
        KakaoParser.setColorCode("theme_description_pressed_color",textColor2)
        KakaoParser.setColorCode("theme_feature_primary_color",textColor2)
        KakaoParser.setColorCode("theme_feature_primary_pressed_color",textColor2)
        KakaoParser.setColorCode("theme_paragraph_color",textColor2)
        KakaoParser.setColorCode("theme_paragraph_pressed_color",textColor2)

        KakaoParser.setColorCode("theme_body_cell_pressed_color",backgroundColor1)
        KakaoParser.setColorCode("theme_feature_browse_tab_color",backgroundColor1)

        KakaoParser.setColorCode("theme_header_cell_color",backgroundColor2)
        KakaoParser.setColorCode("theme_maintab_cell_color",backgroundColor2)
        KakaoParser.setColorCode("theme_passcode_keypad_background_color",backgroundColor2)
        KakaoParser.setColorCode("theme_direct_share_background_color",backgroundColor2)
        KakaoParser.setColorCode("theme_notification_background_color",backgroundColor2)
        KakaoParser.setColorCode("theme_body_secondary_cell_color",backgroundColor2)
        // Writes the same key as the backgroundColor1 line above, so this later value is the one
        // kept. Inserting 22 after the # assumes a #RRGGBB input: #3366CC becomes #223366CC, alpha
        // 0x22, about 13 percent opaque (34 of 255). An input that already carries alpha would
        // grow to ten hex digits, which Color.parseColor rejects.
        KakaoParser.setColorCode("theme_body_cell_pressed_color",backgroundColor2.replace("#","#22"))

        KakaoParser.setColorCode("theme_section_title_color",backgroundColor3)
        KakaoParser.setColorCode("theme_chatroom_unread_count_color",backgroundColor3)
        KakaoParser.setColorCode("theme_chatroom_input_bar_send_button_color",backgroundColor3)
        KakaoParser.setColorCode("theme_chatroom_input_bar_menu_icon_color",backgroundColor3)
        KakaoParser.setColorCode("theme_direct_share_button_color",backgroundColor3)


        KakaoParser.setColorCode("theme_chatroom_input_bar_background_color",backgroundColor4)
        KakaoParser.setColorCode("theme_chatroom_input_bar_send_icon_color",backgroundColor4)

        // Redraws the friend-list preview with the new keys; the chat-room and lock previews are
        // not refreshed here.
        FriendListLoadSetting()


        // The sheet is hidden rather than collapsed after a color pick, for every asset kind.
        val mBottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.asset_select_layout) as FrameLayout)
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

    }
    /**
     * Lock-screen preview: the first two passcode slots show checked images and the last two show
     * plain ones. The keypad takes its background and digit colors from the passcode color keys.
     */
    fun LockSreenLoadSetting() {

        Glide.with(mContext).load(FileManager.theme_passcode_01_checked_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode1);
        Glide.with(mContext).load(FileManager.theme_passcode_02_checked_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode2);
        Glide.with(mContext).load(FileManager.theme_passcode_03_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode3);
        Glide.with(mContext).load(FileManager.theme_passcode_04_image)
                .diskCacheStrategy(DiskCacheStrategy. NONE).skipMemoryCache(true).into(passcode4);

        keypad_layout.setBackgroundColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_background_color")))

        keypad0.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad1.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad1.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad2.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad3.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad4.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad5.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad6.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad7.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad8.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))
        keypad9.setTextColor(Color.parseColor(KakaoParser.getColorCode("theme_passcode_keypad_color")))

    }

    /**
     * Saves the edit. It shows the loading animation and blocks further save clicks, then
     * screenshots the preview for the current VIEWPOSTION. After that it either downloads the
     * picked element files, when save_elements is set, or writes the edited canvas to save_path.
     * Only the canvas branch hides the animation and finishes the activity.
     */
    @SuppressLint("MissingPermission")
    fun SaveAssetImage() {
        animation_view.visibility = View.VISIBLE
        btn_save.isClickable = false

        // Removes the editor's selection frames so that neither the screenshot nor the saved
        // canvas includes them.
        mPhotoEditor?.clearHelperBox()

        if (VIEWPOSTION == ViewType.FRIEND_VIEW) {
            // Raises the header above the editor canvas so it is drawn on top in the friend-list
            // screenshot.
            hearder_layout.bringToFront()
            save_path  = FileManager.BACKGROUND_PATH
            // Each preview has its own screenshot file under SCREEN_PATH, screen1 to screen4 in
            // the same order as the view checks.
            FileManager.saveScreenShot(sceen_layout,FileManager.SCREEN_PATH , "/screen1.png"  )
        } else if (VIEWPOSTION == ViewType.CHATTING_VIEW) {
            save_path  = FileManager.CHATROOM_BACKGROUND_PATH
            FileManager.saveScreenShot(sceen_layout,FileManager.SCREEN_PATH , "/screen2.png"  )
        } else if (VIEWPOSTION == ViewType.LOCK_VIEW) {
            save_path  = FileManager.PASSCODE_BACKGROUND_PATH
            FileManager.saveScreenShot(sceen_layout,FileManager.SCREEN_PATH , "/screen3.png"  )
        } else if (VIEWPOSTION == ViewType.INTRO_VIEW) {
            save_path  = FileManager.SPLASH_PATH
            FileManager.saveScreenShot(sceen_layout,FileManager.SCREEN_PATH , "/screen4.png"  )
        }


        //DIRECT SAVE경우
        if (save_elements != null ) {
            // Element kinds copy the picked element files to fixed theme paths through
            // FileManager.downloadFile. Any other kind saves nothing in this branch. Nothing in
            // this branch hides the animation, re-enables the save button or finishes the
            // activity.
            if (BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON ) {

                // Tab icons use index n for the plain icon and n + 5 for the focused one: friends
                // 0 and 5, chats 1 and 6, browse 2 and 7, game 3 and 8, more 4 and 9. The find and
                // piccoma tabs reuse the browse pair 2 and 7. The list needs 10 entries, or get
                // throws IndexOutOfBoundsException.
                FileManager.downloadFile(this,save_elements?.get(0)?.filePath ,  FileManager.theme_maintab_ico_friends_image ) // 0
                FileManager.downloadFile(this,save_elements?.get(5)?.filePath ,   FileManager.theme_maintab_ico_friends_focused_image )    // 5
                FileManager.downloadFile(this,save_elements?.get(1)?.filePath ,  FileManager.theme_maintab_ico_chats_image ) // 1
                FileManager.downloadFile(this,save_elements?.get(6)?.filePath ,   FileManager.theme_maintab_ico_chats_focused_image )    // 6
                FileManager.downloadFile(this,save_elements?.get(2)?.filePath ,  FileManager.theme_maintab_ico_browse_image ) // 2
                FileManager.downloadFile(this,save_elements?.get(7)?.filePath ,   FileManager.theme_maintab_ico_browse_focused_image )    // 7

                FileManager.downloadFile(this,save_elements?.get(2)?.filePath ,  FileManager.theme_maintab_ico_find_image ) // 2
                FileManager.downloadFile(this,save_elements?.get(7)?.filePath ,   FileManager.theme_maintab_ico_find_focused_image )    // 7

                FileManager.downloadFile(this,save_elements?.get(2)?.filePath ,  FileManager.theme_maintab_ico_piccoma_image ) // 2
                FileManager.downloadFile(this,save_elements?.get(7)?.filePath ,   FileManager.theme_maintab_ico_piccoma_focused_image )    // 7

                FileManager.downloadFile(this,save_elements?.get(3)?.filePath ,  FileManager.theme_maintab_ico_game_image ) // 3
                FileManager.downloadFile(this,save_elements?.get(8)?.filePath ,  FileManager.theme_maintab_ico_game_focused_image  )
                FileManager.downloadFile(this,save_elements?.get(4)?.filePath ,  FileManager.theme_maintab_ico_more_image ) // 4
                FileManager.downloadFile(this,save_elements?.get(9)?.filePath ,  FileManager.theme_maintab_ico_more_image_focused_image  )
            }
            else if (BOTTOM_TYPE == BottomMenuType.PROFILE ) {
                // Only index 0 is used; it becomes the single profile image shown everywhere in
                // the preview.
                FileManager.downloadFile(this,save_elements?.get(0)?.filePath ,  FileManager.theme_profile_01_image ) // 0
            }
            else if (BOTTOM_TYPE == BottomMenuType.LOCK_PASSCODE ) {
                // Indices 0 to 3 are the plain passcode slots and 4 to 7 the checked ones, so slot
                // k uses index k - 1 for plain and k + 3 for checked.
                FileManager.downloadFile(this,save_elements?.get(0)?.filePath ,  FileManager.theme_passcode_01_image ) // 0
                FileManager.downloadFile(this,save_elements?.get(1)?.filePath ,  FileManager.theme_passcode_02_image )
                FileManager.downloadFile(this,save_elements?.get(2)?.filePath ,  FileManager.theme_passcode_03_image )
                FileManager.downloadFile(this,save_elements?.get(3)?.filePath ,  FileManager.theme_passcode_04_image )
                FileManager.downloadFile(this,save_elements?.get(4)?.filePath ,  FileManager.theme_passcode_01_checked_image )
                FileManager.downloadFile(this,save_elements?.get(5)?.filePath ,  FileManager.theme_passcode_02_checked_image )
                FileManager.downloadFile(this,save_elements?.get(6)?.filePath ,  FileManager.theme_passcode_03_checked_image )
                FileManager.downloadFile(this,save_elements?.get(7)?.filePath ,  FileManager.theme_passcode_04_checked_image )
            }
            else if (BOTTOM_TYPE == BottomMenuType.TALKBOX_ICON ) {
                // Index order matches onElementsClick: own bubbles are 0 and 1, the other side's
                // are 2 and 3.
                FileManager.downloadFile(this,save_elements?.get(0)?.filePath ,  FileManager.theme_chatroom_bubble_me_01_image ) // 0
                FileManager.downloadFile(this,save_elements?.get(1)?.filePath ,  FileManager.theme_chatroom_bubble_me_02_image )
                FileManager.downloadFile(this,save_elements?.get(2)?.filePath ,  FileManager.theme_chatroom_bubble_you_01_image )
                FileManager.downloadFile(this,save_elements?.get(3)?.filePath ,  FileManager.theme_chatroom_bubble_you_02_image )
            }
        } else {
            // Writes the edited canvas, background plus any added stickers, to the path of the
            // current preview. Success and failure both hide the animation, show a toast and close
            // the screen.
            mPhotoEditor?.saveAsFile(save_path, object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {

                    // The layout is changed here directly, so the listener is expected to run on
                    // the main thread.
                    animation_view.visibility = View.GONE
                    Toast.makeText(this@ThemeEditActivity , getString(R.string.complete_apply_theme) , Toast.LENGTH_LONG).show()
                    finish()

                }
                override fun onFailure(exception: Exception) {
                    animation_view.visibility = View.GONE
                    Toast.makeText(this@ThemeEditActivity , getString(R.string.falil_to_apply )  , Toast.LENGTH_LONG).show()
                    finish()

                }
            })
        }
    }


    /**
     * Opens UCrop on the picked image with a new file in cacheDir as the output. LOCK_VIEW crops
     * at 9:9, a square; every other view crops at 9:18, so the width is half the height. The
     * result returns through onActivityResult with UCrop.REQUEST_CROP.
     */
    private fun startCrop( uri:Uri) {

        // The millisecond suffix gives every crop its own file name, so earlier crop results in
        // cacheDir are not overwritten.
        val destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + System.currentTimeMillis()
        var uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName)))

        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)

        if (VIEWPOSTION == ViewType.LOCK_VIEW) {
            uCrop = uCrop.withAspectRatio(9f, 9f)
        }else
        {
            uCrop = uCrop.withAspectRatio(9f, 18f)
        }

        // Starts UCrop's own activity for a result from this activity.
        uCrop.start(this)
    }


    /**
     * Takes the cropped image URI from the result, passes it as a string to the page that asked
     * for a gallery image, and shows it as the editor source. The 1440 by 1440 and 1440 by 2880
     * target sizes keep the 1:1 and 1:2 ratios of the crop.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            Log.e("resultUri:" , resultUri.toString())

            if (gallayListener !=null ) {
                gallayListener?.retunToimg( resultUri.toString() )
            }

            if (VIEWPOSTION == ViewType.LOCK_VIEW) {
                Glide.with(applicationContext).load(resultUri).diskCacheStrategy(DiskCacheStrategy. NONE)
                        .skipMemoryCache(true).override(1440, 1440).centerCrop().into(photoEditorView.source);

            }else {
                    Glide.with(applicationContext).load(resultUri).diskCacheStrategy(DiskCacheStrategy. NONE)
                            .skipMemoryCache(true).override(1440, 2880).centerCrop().into(photoEditorView.source);

            }

        } else {
            // UCrop.getOutput gave no URI, so only a message is shown and the preview stays as it
            // was.
            Toast.makeText(this, getString(R.string.fail_to_crop), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens a system chooser for an openable image; from KitKat on, the picker is limited to JPEG
     * and PNG. The chosen URI arrives in onActivityResult under requestMode and goes on to
     * startCrop.
     */
    fun LoadImgFromGallay() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_img )), requestMode)
    }

    /**
     * There are two request paths: the gallery pick (requestMode) leads to a crop, and the crop
     * (UCrop.REQUEST_CROP) leads to handleCropResult. UCrop's error result code is checked
     * separately from RESULT_OK, for any request code. A cancelled pick or crop does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestMode) {
                // A gallery result with no data URI shows a load error instead of cropping.
                val resultUri = data?.data
                if (resultUri != null) {
                    startCrop( resultUri)
                } else {
                    Toast.makeText(this, getString(R.string.fail_load_img), Toast.LENGTH_SHORT).show()
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {

                data?.let {
                    handleCropResult(it)
                }
            }

        }

        if (resultCode == UCrop.RESULT_ERROR) {
            data?.let {
            handleCropError(it)
        }
        }
    }

    /**
     * Shows UCrop's own error message, or a generic failure text when the result carries no error.
     */
    private fun handleCropError(result: Intent) {

        val cropError = UCrop.getError(result)
        if (cropError != null) {
            Toast.makeText(this, cropError.message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, getString(R.string.alert_title_failure)!!, Toast.LENGTH_SHORT).show()
        }
    }

}
