/*
 * Prepares a working theme copy on every start, pages through one ScreenFragment per ViewType
 * position and builds its menu from the server. The static activity field lets other screens reach
 * this home while it lives. Menu buttons pass the current page and the menu id to
 * ThemeEditActivity; the upload button screenshots each created page whose PNG is not yet in
 * FileManager.SCREEN_PATH before ThemeUploadActivity starts.
 */
package com.telredex.app.kakaobulider.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telredex.app.kakaobulider.httpmethod.MainApi
import com.telredex.app.kakaobulider.httpmethod.MenuVO
import com.telredex.app.kakaobulider.type.ViewType
import com.telredex.app.kakaobulider.util.FileManager
import com.telredex.app.kakaobulider.view.fragment.ScreenFragment
import com.telredex.app.pts.a.R

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The KakaoTalk theme maker's home: lays a fresh theme template into FileManager.TEMP_PATH, shows its
 * four previews (friends list, chat room, lock screen, splash) and the maker's menu; a menu entry opens
 * ThemeEditActivity for the shown preview, upload keeps a screenshot of each preview the editor has not
 * saved and opens ThemeUploadActivity.
 */
class ThemeMainActivity : AppCompatActivity() {

    companion object {
        private var activity: Activity? = null

        /** The home while it is open, so the upload can close it. */
        fun getActivity(): Activity? = activity
    }

    private lateinit var pager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_main)
        activity = this

        // Order matters: the base folders first, then the bundled kakaotheme assets into
        // THEME_PATH, then its ASSETS_ZIP unpacked into TEMP_PATH.
        FileManager.makeBasePath()
        FileManager.copyAssets(this, "kakaotheme", FileManager.THEME_PATH)
        FileManager.unzipFolder(FileManager.THEME_PATH + "/" + FileManager.ASSETS_ZIP, FileManager.TEMP_PATH)

        pager = findViewById(R.id.preview_pager)!!
        // all four previews stay drawn: the upload takes a screenshot of each screen the editor has not saved
        pager.offscreenPageLimit = ViewType.INTRO_VIEW
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getItem(position: Int): Fragment = ScreenFragment(position)
            // Pages 0 through INTRO_VIEW, one per ViewType value, each fragment built from its
            // position.
            override fun getCount(): Int = ViewType.INTRO_VIEW + 1
        }

        findViewById<View>(R.id.btn_upload)!!.setOnClickListener {
            for (position in 0..ViewType.INTRO_VIEW) {
                // Page position n becomes screen(n+1).png, e.g. page 0 is screen1.png.
                val name = "/screen${position + 1}.png"
                // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>,
                // which finds each page's fragment without keeping a list; a page not yet created
                // has no view and is skipped.
                val preview = supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$position")?.view
                if (preview != null && !File(FileManager.SCREEN_PATH + name).exists()) FileManager.saveScreenShot(preview, FileManager.SCREEN_PATH, name)
            }
            startActivity(Intent(this, ThemeUploadActivity::class.java))
        }
        findViewById<View>(R.id.btn_close)!!.setOnClickListener { finish() }

        getMenus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer instance may already have set the field, so only the instance stored there
        // clears it.
        if (activity === this) activity = null
    }

    private fun getMenus() {
        // A new Retrofit client is built for this one request.
        val api = Retrofit.Builder().baseUrl("http://api.example").addConverterFactory(GsonConverterFactory.create()).build()
            .create(MainApi::class.java)
        api.getMenus().enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // A missing body, data or menus ends quietly, and onFailure does nothing either,
                // so the menu list just stays empty.
                val menus = response.body()?.getAsJsonObject("data")?.getAsJsonArray("menus") ?: return
                val list = findViewById<LinearLayout>(R.id.menu_list)!!
                for (element in menus) {
                    val menu = Gson().fromJson(element, MenuVO::class.java)
                    val button = layoutInflater.inflate(R.layout.theme_menu_item, list, false) as TextView
                    button.text = menu.title
                    button.setOnClickListener {
                        val intent = Intent(this@ThemeMainActivity, ThemeEditActivity::class.java)
                        // The key POSTION carries the page shown when the button is tapped, not
                        // the one shown when the menu loaded.
                        intent.putExtra("POSTION", pager.currentItem)
                        intent.putExtra("BOTTOM_TYPE", menu.id)
                        startActivity(intent)
                    }
                    list.addView(button)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {}
        })
    }
}
