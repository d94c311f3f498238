/*
 * Lets the user build an image on a photo-editing canvas and save it over the file at
 * FileManager.BACKGROUND_PATH, in a mode chosen by the "BOTTOM_TYPE" intent extra. In background
 * and sticker modes, onCreate fetches categories over HTTP, and the response callback then runs
 * ViewSetting to build the editor and the tabbed bottom sheet of assets; calendar mode runs
 * ViewSetting at once, hides the sheet and asks for a month. Asset picks come back through the
 * AssetClickListener callbacks and either add a sticker bitmap, replace the canvas source, or go
 * through gallery pick, uCrop and onActivityResult to handleCropResult. mPhotoEditor and
 * select_layout are set only in ViewSetting, so the asset callbacks and saving depend on it having
 * run first. Every onResume also refreshes the wallet values kept in Pref.
 */
package com.telredex.app.backgroundbulider

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telredex.app.backgroundbulider.photoeditor.PhotoEditor
import com.telredex.app.backgroundbulider.photoeditor.PhotoEditorView
import com.telredex.app.kakaobulider.httpmethod.CategoriesVO
import com.telredex.app.kakaobulider.httpmethod.MainApi
import com.telredex.app.kakaobulider.httpmethod.elements
import com.telredex.app.kakaobulider.listener.AssetClickListener
import com.telredex.app.kakaobulider.listener.GallayListener
import com.telredex.app.kakaobulider.type.BottomMenuType
import com.telredex.app.kakaobulider.util.BottomSheetViewPager
import com.telredex.app.pts.util.DisplayHelper
import com.telredex.app.kakaobulider.view.adapter.ContentsPagerAdapter
import com.telredex.app.pts.a.R
import com.telredex.app.pts.httpmethod.WalletApi
import com.telredex.app.pts.main.activity.BlockActivity
import com.telredex.app.pts.util.Pref
import com.telredex.packet.iad.Packet
import com.yalantis.ucrop.UCrop

import java.io.File
import java.util.Calendar
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class BackgroundEditActivity : AppCompatActivity() , View.OnClickListener , AssetClickListener {
    /**
     * Request code for the gallery chooser; onActivityResult compares against it to tell a picked
     * image apart from a UCrop.REQUEST_CROP result.
     */
    private val requestMode = 1
    /**
     * Prefix for crop output files in cacheDir; startCrop appends the current time in
     * milliseconds, so each crop writes a new file name.
     */
    private val SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage"
    /**
     * Mode for the whole screen, compared against BottomMenuType constants everywhere and also
     * sent to the server and the pager adapter; stays 0 when the intent has no extra.
     */
    var BOTTOM_TYPE = 0
    /**
     * Null until ViewSetting builds it, so every ?. call made earlier (for example a calendar add)
     * silently does nothing.
     */
    var mPhotoEditor: PhotoEditor? = null
    /**
     * Set by onGallay before the chooser opens, so handleCropResult can hand the cropped image URI
     * back to whoever asked for it.
     */
    var gallayListener: GallayListener? = null
    lateinit var mContext : Context
    lateinit var mGson : Gson
    lateinit var mRetrofit : Retrofit
    lateinit var select_layout : FrameLayout
    /**
     * Screen size in pixels, filled in onCreate and used by ViewSetting as the Glide target size
     * for the saved background.
     */
    private var width = 0
    private var height = 0
    private lateinit var pagerAdapter: ContentsPagerAdapter
    /**
     * Filled by httpGetCategories and handed to ContentsPagerAdapter in ViewSetting, which is only
     * called after the filling loop ends.
     */
    internal var CategoresList: ArrayList<CategoriesVO> = ArrayList()

    /**
     * Twelve drawables indexed by month 0..11, matching the NumberPicker value in showDateDialog;
     * the same index also selects the matching black_calender entry, and both are passed to
     * addCalendar together.
     */
    val white_calender = arrayOf(R.drawable.calender_wh1, R.drawable.calender_wh2, R.drawable.calender_wh3,
            R.drawable.calender_wh4,
            R.drawable.calender_wh5,
            R.drawable.calender_wh6,
            R.drawable.calender_wh7,
            R.drawable.calender_wh8,
            R.drawable.calender_wh9,
            R.drawable.calender_wh10,
            R.drawable.calender_wh11,
            R.drawable.calender_wh12)

    val black_calender = arrayOf(R.drawable.calender_bk1, R.drawable.calender_bk2, R.drawable.calender_bk3,
            R.drawable.calender_bk4,
            R.drawable.calender_bk5,
            R.drawable.calender_bk6,
            R.drawable.calender_bk7,
            R.drawable.calender_bk8,
            R.drawable.calender_bk9,
            R.drawable.calender_bk10,
            R.drawable.calender_bk11,
            R.drawable.calender_bk12)

    override fun onStop() {
        super.onStop()
    }

    /**
     * Runs on every return to the foreground, not just the first launch, so the wallet values in
     * Pref are re-fetched each time.
     */
    override fun onResume() {
        super.onResume()
        GetWallet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_background_edit)
        mContext = this
        // The loading animation is set up and started here, but it only appears on screen when
        // SaveAssetImage makes it visible; its images come from the "images/" assets folder.
        findViewById<LottieAnimationView>(R.id.animation_view).setImageAssetsFolder("images/")
        findViewById<LottieAnimationView>(R.id.animation_view).setAnimation("theme_download.json")
        findViewById<LottieAnimationView>(R.id.animation_view).loop(true);
        findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()

        if (intent.hasExtra("BOTTOM_TYPE")) {
            BOTTOM_TYPE = intent.getIntExtra("BOTTOM_TYPE", 0)
        }

        // Point receives the display size in pixels; with width and height set here, the later
        // Glide loads in ViewSetting get a fixed target size.
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        width = size.x
        height = size.y


        mRetrofit = Retrofit.Builder()
                .baseUrl("http://app.service.example:201")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        mGson = Gson()

        // Background and sticker modes call ViewSetting only from the category response, while
        // calendar mode calls it directly; other types have no branch here, so onCreate neither
        // builds the editor nor fetches categories for them.
        if (BOTTOM_TYPE == BottomMenuType.BACKGROUND) {
            findViewById<TextView>(R.id.bottom_type_name).setText("배경화면")
            httpGetCategories()
        } else if (BOTTOM_TYPE == BottomMenuType.STICKER) {
            findViewById<TextView>(R.id.bottom_type_name).setText("스티커")
            httpGetCategories()

        } else if (BOTTOM_TYPE  == BottomMenuType.CALENDAR) {
            findViewById<TextView>(R.id.bottom_type_name).setText("달력")
            ViewSetting()

            // Calendar mode needs no asset list, so the sheet is hidden and the canvas gets fixed
            // margins instead.
            findViewById<FrameLayout>(R.id.asset_select_layout).visibility = View.GONE

            // The cast requires sceen_layout's parent to be a CoordinatorLayout. Margins are 50dp
            // on the sides and 80dp on top; at density 3.0 that is 150px and 240px.
            var params: CoordinatorLayout.LayoutParams = findViewById<RelativeLayout>(R.id.sceen_layout).layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(PxFromDp(50f).toInt(),PxFromDp(80f).toInt(),PxFromDp(50f).toInt(),0)

            findViewById<RelativeLayout>(R.id.sceen_layout).layoutParams = params

            // This button reopens the month dialog, so calendars for several months can be added
            // one after another.
            findViewById<ImageView>(R.id.get_calender).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.get_calender).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    showDateDialog()
                }
            })

            showDateDialog()
        }
    }
    /**
     * The picker holds indices 0..11 and starts at Calendar.MONTH, which counts from zero; in
     * March it starts at 2, showing the third label. On the positive button both drawables for
     * that index are decoded and passed to addCalendar. FOCUS_BLOCK_DESCENDANTS keeps the picker's
     * text field from taking focus, so the value can only be scrolled.
     */
    fun showDateDialog() {
        val context: Context = this@BackgroundEditActivity
        val numberpicker = NumberPicker(context)
        numberpicker.setMinValue(0)
        numberpicker.setMaxValue(11)
        numberpicker.setDisplayedValues(arrayOf("2020 / 01", "2020 / 02", "2020 / 03", "2020 / 04", "2020 / 05",
                "2020 / 06", "2020 / 07", "2020 / 08", "2020 / 09", "2020 / 10",
                "2020 / 11", "2020 / 12"))

        var calendar: Calendar = Calendar.getInstance()
        var today = Date()
        calendar.setTime(today)
        numberpicker.setValue(calendar.get(Calendar.MONTH))
        numberpicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        val builder = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        builder.setMessage("달을 선택하세요                      ")
                .setPositiveButton("추가", DialogInterface.OnClickListener {dialog, which ->
                    //확인 버튼 눌렀을 때 처리
                    mPhotoEditor?.addCalendar(BitmapFactory.decodeResource(resources, black_calender[numberpicker.value]), BitmapFactory.decodeResource(resources, white_calender[numberpicker.value]))
                })
                .setView(numberpicker)
                .create()

        builder.show()
    }

    /**
     * Converts dp to pixels by multiplying by the screen density; for example, 50dp at density
     * 2.75 gives 137.5, which callers truncate with toInt to 137.
     */
    fun PxFromDp(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    /**
     * Reads "login_account" from Pref and requests the wallet. When the body is non-null, its
     * "data" object is parsed into Packet.IosRegist and five wallet and membership fields are
     * saved to Pref. Retrofit gives a null body for non-2xx responses, so those leave Pref
     * unchanged, and network failures are only logged.
     */
    fun GetWallet() {
        val retrofit = Retrofit.Builder()
                .baseUrl("https://app.service.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        // This local Gson shadows the mGson field inside this method and its callback.
        val mGson = Gson()
        val web: WalletApi? = retrofit.create(WalletApi::class.java)
        val im: String? = Pref.load(this@BackgroundEditActivity, "login_account") as String
        web?.getWallet(im!!)?.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>) {
                val result = response.body()
                if (result != null) {
                    val data = result.getAsJsonObject("data")
                    val mdata = mGson.fromJson(data, Packet.IosRegist::class.java)
                    Pref.save(this@BackgroundEditActivity, "pref_jelly", mdata.wallet.jellies )
                    Pref.save(this@BackgroundEditActivity, "pref_grade", mdata.wallet.membership.grade )
                    Pref.save(this@BackgroundEditActivity, "pref_role", mdata.wallet.membership.role )
                    Pref.save(this@BackgroundEditActivity, "pref_experienced", mdata.wallet.membership.experienced )
                    Pref.save(this@BackgroundEditActivity, "pref_autorenwing", mdata.wallet.membership.autoRenewing)
                }
            }
            override fun onFailure(call: Call<JsonObject?>?, t: Throwable) {
                Log.d("error",t.message.toString())
            }
        })
    }



    /**
     * Requests categories for the current BOTTOM_TYPE with platform "AOS". Each array element is
     * turned back into a JSON string and parsed into CategoriesVO, and appended to CategoresList
     * in server order. ViewSetting is then run from the Retrofit callback, which Retrofit delivers
     * on the main thread, so touching views there is allowed. A null body or a failure leaves the
     * screen without an editor or tabs.
     */
    private fun httpGetCategories() {
        val retrofit = Retrofit.Builder()
                .baseUrl("http://assets.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val web: MainApi? = retrofit.create(MainApi::class.java)
        val mGson = Gson()
        web?.getCategories(BOTTOM_TYPE, "AOS")?.enqueue(object : Callback<JsonObject?> {

            override fun onResponse(call: Call<JsonObject?>?, response: Response<JsonObject?>) {

                Log.e("URL : ", response.toString())
                val result = response.body()
                if (result != null) {
                    var data = result.getAsJsonObject("data")
                    var categories = data.getAsJsonArray("categories")


                    // Added before the server categories so that, in background mode, it becomes
                    // the first tab; id 0 and count 0 mark it as the local image-adding entry.
                    if (BOTTOM_TYPE == BottomMenuType.BACKGROUND) {
                        var my_category = CategoriesVO(0, "이미지 추가", 0)
                        CategoresList.add(my_category)
                    }

                    for (i in 0 until categories.size()) {
                        var vo: CategoriesVO = mGson.fromJson(categories[i].toString(), CategoriesVO::class.java)
                        CategoresList.add(vo)
                    }

                    ViewSetting()
                }


            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable?) {

                Log.d("onFailure : ", t?.message.toString())

            }
        })
    }

    /**
     * Builds the editor on photoEditorView_c and loads the current saved background into its
     * source, center-cropped to the screen size. It then links the tabs to the pager, attaches the
     * adapter for CategoresList, installs the bottom sheet callback and wires the save and close
     * buttons. It is called at most once per mode path, after the data it needs exists.
     */
    private fun ViewSetting() {
        //포토에디터 뷰 설정
        mPhotoEditor = PhotoEditor.Builder(this, findViewById<View>(R.id.photoEditorView_c) as PhotoEditorView)
                .build()

        select_layout = findViewById<FrameLayout>(R.id.asset_select_layout)
        select_layout.setBackgroundColor(Color.parseColor("#000000"));
        // Disk and memory caching are off because SaveAssetImage overwrites the file at this same
        // path, so a cached copy could show an outdated image.
        Glide.with(applicationContext)
                .load(FileManager.BACKGROUND_PATH)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<PhotoEditorView>(R.id.photoEditorView_c).getSource())

        findViewById<PhotoEditorView>(R.id.photoEditorView_c).getSource() .setScaleType(ImageView.ScaleType.CENTER_CROP)


        findViewById<TabLayout>(R.id.layout_tab).setupWithViewPager(findViewById<BottomSheetViewPager>(R.id.pager_content)) // Tab과 ViewPager 연결
        findViewById<BottomSheetViewPager>(R.id.pager_content).setOffscreenPageLimit(1);
        pagerAdapter = ContentsPagerAdapter(supportFragmentManager, CategoresList, BOTTOM_TYPE, this)
        findViewById<BottomSheetViewPager>(R.id.pager_content).setAdapter(pagerAdapter)
        // Expanding the sheet switches to the down icon and sets a 400dp peek height. Hiding it
        // switches to the up icon, sets a 140dp peek height and moves the sheet back to collapsed,
        // so a hide ends as a visible strip. The changes are posted so they run after the current
        // state change has finished dispatching.
        val behavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.asset_select_layout))
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<ImageButton?>(R.id.ib_updown).setBackgroundResource(R.drawable.btn_down)
                    bottomSheet.post {
                        behavior.setPeekHeight(DisplayHelper.PxFromDp(this@BackgroundEditActivity, 400f))
                        bottomSheet.requestLayout()
                        bottomSheet.invalidate()
                    }
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    findViewById<ImageButton?>(R.id.ib_updown).setBackgroundResource(R.drawable.btn_up)
                    bottomSheet.post {
                        behavior.setPeekHeight(DisplayHelper.PxFromDp(this@BackgroundEditActivity, 140f))
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                        bottomSheet.requestLayout()
                        bottomSheet.invalidate()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })


        findViewById<ImageView>(R.id.btn_save).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_close).setOnClickListener(this)
    }

    override fun onAssetClick(img_url: String) {
        AssetClick(img_url)
    }

    /**
     * Sticker mode decodes the asset as a 300x300 bitmap and adds it to the editor; background
     * mode sends the URL through uCrop first; lock background mode loads it straight into the
     * canvas source at 600x600. Any other type only gets the sheet handling below.
     */
    fun AssetClick(img_url: String) {
        if (BOTTOM_TYPE == BottomMenuType.STICKER) {
            Glide.with(mContext).asBitmap()
                    .load(img_url)
                    .override(300, 300)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            mPhotoEditor?.addImage(resource)
                        }

                    })
        } else if (BOTTOM_TYPE == BottomMenuType.BACKGROUND) {
            val uri : Uri = Uri.parse(img_url)
            startCrop(uri)
        } else if (BOTTOM_TYPE == BottomMenuType.LOCK_BACKGROUND) {
            Glide.with(applicationContext)
                    .load(img_url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(600, 600)
                    .centerCrop()
                    .into(findViewById<PhotoEditorView>(R.id.photoEditorView_c).getSource())
        }
        // Needs select_layout, so ViewSetting must have run. BOTTOM_ICON hides the sheet, and
        // every other type collapses it only if it is fully expanded, uncovering the canvas after
        // a pick.
        val behavior = BottomSheetBehavior.from(select_layout)
        if (BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        } else {
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    /**
     * The element list is not used; only the same sheet collapse or hide as in AssetClick takes
     * place.
     */
    override fun onElementsClick(mEle: List<elements>) {
        val behavior = BottomSheetBehavior.from(select_layout)
        if (BOTTOM_TYPE == BottomMenuType.BOTTOM_ICON) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        } else {
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    /**
     * The listener is stored before the chooser opens, because the result only arrives later
     * through onActivityResult and handleCropResult.
     */
    override fun onGallay(listener: GallayListener) {
        gallayListener = listener
        LoadImgFromGallay()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_save -> SaveAssetImage()
            R.id.btn_close -> finish()
        }
    }

    @SuppressLint("MissingPermission")
    fun SaveAssetImage() {
        // The cast requires "pref_upload_block" to load as a Boolean. When it is true, the user is
        // sent to BlockActivity with blockLevel 1 and this screen closes without saving.
        val pref_block = Pref.load(this@BackgroundEditActivity, "pref_upload_block") as Boolean
        if (pref_block) {
            var intent = Intent(mContext, BlockActivity::class.java)
            intent.putExtra("blockLevel", 1)
            startActivity(intent)
            finish()
        } else {

            findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
            // Save is made unclickable while a save runs, so a second tap cannot start another
            // write to the same temporary path.
            findViewById<ImageView>(R.id.btn_save).isClickable = false
            // The image is written to a temporary path first. The previous file is replaced only
            // once that write succeeds.
            val tempPath = "${FileManager.BACKGROUND_PATH}.tmp"
            mPhotoEditor?.clearHelperBox()
            mPhotoEditor?.saveAsFile(tempPath, object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    // The old file is removed first so the target name is free for renameTo, whose
                    // behavior on an existing destination differs by file system.
                    FileManager.removeFilePath(FileManager.BACKGROUND_PATH)
                    File(tempPath).renameTo(File("${FileManager.BACKGROUND_PATH}"))
                    findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
                    Toast.makeText(this@BackgroundEditActivity, "적용 완료", Toast.LENGTH_LONG).show()
                    finish()
                }
                override fun onFailure(exception: Exception) {
                    // The partial temp file is deleted and the previous background stays as it
                    // was; both outcomes close the activity.
                    File(tempPath).delete()
                    findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
                    Toast.makeText(this@BackgroundEditActivity, "적용에 실패했습니다 :(", Toast.LENGTH_LONG).show()
                    finish()
                }
            })
        }
    }

    /**
     * The crop is written as PNG to a unique file in cacheDir with a 9:18 aspect ratio, which is
     * 1:2. uCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
     */
    private fun startCrop(uri: Uri) {
        val destinationFileName: String = SAMPLE_CROPPED_IMAGE_NAME + System.currentTimeMillis()
        var uCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, destinationFileName)))
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        uCrop = uCrop.withOptions(options)
        uCrop = uCrop.withAspectRatio(9f,18f)
        uCrop.start(this@BackgroundEditActivity)
    }

    /**
     * The 1440x2880 load size has the same 1:2 ratio as the crop, so centerCrop trims little or
     * nothing. The URI string is also handed to gallayListener when one is set. A null output only
     * shows a toast.
     */
    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            Log.e("resultUri:" , resultUri.toString())
            gallayListener?.retunToimg(resultUri.toString())
            Glide.with(applicationContext)
                    .load(resultUri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .override(1440,2880)
                    .centerCrop()
                    .into(findViewById<PhotoEditorView>(R.id.photoEditorView_c).getSource())
        } else {
            Toast.makeText(this, "이미지 자르기 실패", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The request is limited to openable images; from KITKAT onward it is narrowed further to JPEG
     * and PNG. The chooser result comes back with requestMode as its request code.
     */
    fun LoadImgFromGallay() {
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
        }
        val chooser: Intent = Intent.createChooser(intent, "이미지 선택")
        startActivityForResult(chooser, requestMode)
    }

    /**
     * Only RESULT_OK results are routed by request code: a picked image goes to startCrop, and a
     * crop result goes to handleCropResult. RESULT_ERROR is checked separately for any request
     * code, and a cancelled result does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == requestMode) {
                var uri: Uri? = data?.getData()

                if (uri != null) {
                    startCrop(uri)
                } else {
                    Toast.makeText(this, "이미지 로드 실패", Toast.LENGTH_SHORT).show()
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {

                if (data != null) {
                    handleCropResult(data)
                }

            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            if (data != null) {
                handleCropError(data)
            }

        }
    }

    /**
     * Shows uCrop's error message when one is attached to the result, or a generic toast when it
     * is missing.
     */
    private fun handleCropError(result: Intent) {
        val cropError: Throwable? = UCrop.getError(result)
        if (cropError != null) {
            Toast.makeText(this, cropError.message, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "에러", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onColorClick(textColor1: String, textColor2: String, backgroundColor1: String, backgroundColor2: String, backgroundColor3: String, backgroundColor4: String) {

    }
}
