/*
 * Downloads a background image, shows it, and keeps a JPEG copy at FileManager.BACKGROUND_PATH.
 * onCreate takes the URL from the IMG_URL extra, or picks one at random from a fixed list, then
 * getImageBitmap loads it with Glide, writes it to that path and shows it. Later resumes reload
 * the image from that path, so whatever is stored there when the user returns is displayed. The
 * three menu items open BackgroundEditActivity with different menu types, done moves on to
 * BackgroundCropActivity, and close and back both ask for confirmation before finishing.
 */
package com.telredex.app.backgroundbulider

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telredex.app.kakaobulider.type.BottomMenuType
import com.telredex.app.pts.a.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URLEncoder
import java.util.Random

import org.apache.commons.io.FilenameUtils

class BackgroundActivity : AppCompatActivity(), View.OnClickListener {
    override fun onResume() {
        super.onResume()
        if(firstLoad) {
            // Memory and disk caches are skipped because the file path never changes while its
            // content can, so a cached copy would show an outdated image.
            Glide.with(this)
                .load(FileManager.BACKGROUND_PATH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop().into(findViewById<ImageView>(R.id.background))
        } else {
            // The first onResume comes right after onCreate, whose own download fills the view, so
            // this pass only arms the reload for later resumes.
            firstLoad = true
        }
    }

    /**
     * Starts false so the onResume that follows onCreate does not read the file before the
     * download has written it.
     */
    private var firstLoad : Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c_background)

        FileManager.makeBasePath()
        val intent: Intent = getIntent()
        if(intent.hasExtra("IMG_URL")) {
            backgroundImg = intent.getStringExtra("IMG_URL")
        }

        // Reached when there is no IMG_URL extra or it was empty.
        if(backgroundImg.length == 0) {

            ImageArray.add("http://files.example/img/public/bgKR/20198/theme/965/965112/1440x2560.png")
            ImageArray.add("http://files.example/img/public/bgKR/20196/theme/964/964525/720x1280.png")
            ImageArray.add("http://files.example/img/public/bgKR/20186/theme/958/958976/wallpaper(720x1280).png")
            ImageArray.add("http://files.example/img/public/bgKR/20192/theme/963/963393/720x1280.png")
            ImageArray.add("http://files.example/img/public/bgKR/201810/theme/961/961492/720x1280.png")
            // nextInt(size) returns 0 to size-1, so with five entries any index from 0 to 4 is
            // chosen.
            backgroundImg = ImageArray[Random().nextInt(ImageArray.size)]
        }
        getImageBitmap(backgroundImg)
        findViewById<LinearLayout>(R.id.bg_item_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.calendar_item_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.sticker_item_layout).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_done).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bg_item_layout -> {
                val intent= Intent(this,BackgroundEditActivity::class.java)
                // The three menu items differ only in the BottomMenuType sent as BOTTOM_TYPE.
                intent.putExtra("BOTTOM_TYPE",BottomMenuType.BACKGROUND)
                startActivity(intent)
            }
            R.id.calendar_item_layout -> {
                val intent= Intent(this,BackgroundEditActivity::class.java)
                intent.putExtra("BOTTOM_TYPE",BottomMenuType.CALENDAR)
                startActivity(intent)
            }
            R.id.sticker_item_layout -> {
                val intent= Intent(this,BackgroundEditActivity::class.java)
                intent.putExtra("BOTTOM_TYPE",BottomMenuType.STICKER)
                startActivity(intent)

            }

            R.id.iv_close -> {
                // The ContextThemeWrapper gives the dialog the device default dialog theme.
                val builder = AlertDialog.Builder(ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog))

                builder.setTitle("종료")        // 제목 설정
                builder.setMessage("배경 메이커를 종료하시겠습니까?")    // 내용 설정

                // 확인 버튼 설정
                builder.setPositiveButton("확인", { dialog, which -> finish() })

                // 취소 버튼 설정
                builder.setNegativeButton("취소", { dialog, which -> })

                // 창 띄우기
                builder.show()
            }
            R.id.tv_done -> {
                val intent = Intent(this, BackgroundCropActivity::class.java)
                startActivity(intent)
                // Finishing after the start removes this screen, so back from the crop screen does
                // not return here.
                finish()
            }
        }
    }

    private val ImageArray: ArrayList<String> = ArrayList()
    private var backgroundImg: String = ""
    fun getImageBitmap(item: String) {
        try {
            var path = FilenameUtils.getFullPath(item)
            // Only the file name is encoded, so the slashes in the directory part stay intact; for
            // example "wallpaper(720x1280).png" becomes "wallpaper%28720x1280%29.png".
            var name = URLEncoder.encode(FilenameUtils.getName(item),"utf-8")
            // URLEncoder turns spaces into "+", which is form encoding; a URL path needs "%20"
            // instead.
            var url = path + name.replace("+","%20")
            Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?

                    ) {
                        // The file is written before the view is updated, so a later onResume
                        // finds the same image on disk.
                        SaveBitmapToFileCache(resource, FileManager.BACKGROUND_PATH)
                        findViewById<ImageView>(R.id.background).setImageBitmap(resource)
                    }
                })
        } catch (e: Exception) {
            // Only errors raised while the request is set up land here; the load itself completes
            // later in the target callback.
            e.printStackTrace()
        }
    }
    private fun SaveBitmapToFileCache(bitmap: Bitmap, strFilePath: String) {

        val fileCacheItem =  File(strFilePath)
        var out: OutputStream? = null
        try {
            // createNewFile returns false when the file already exists, and FileOutputStream then
            // truncates and overwrites it.
            fileCacheItem.createNewFile()
            out = FileOutputStream(fileCacheItem)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // out stays null when opening the stream failed, so the safe call skips close.
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the screen directly; only the dialog's confirm
        // button finishes it.
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog))

        builder.setTitle("종료")        // 제목 설정
        builder.setMessage("달력배경 메이커를 종료하시겠습니까?")    // 내용 설정

        // 확인 버튼 설정
        builder.setPositiveButton("확인", { dialog, which -> finish() })

        // 취소 버튼 설정
        builder.setNegativeButton("취소", { dialog, which -> })

        // 창 띄우기
        builder.show()
    }
}
