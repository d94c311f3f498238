/*
 * Loads one theme's detail from MainApi and binds it to the screen, then turns each button into
 * one more MainApi call on the same itemId, always with platform "AOS" and, where the endpoint
 * takes it, the stored login token. Like, unlike and visibility changes do not edit the screen
 * themselves: their success re-runs getDetail, so the liked flag, like count and checkbox come
 * back from the server. Share, download and short link read a url out of the answer, and a
 * successful delete closes the screen. Every call goes through callback, which turns a failed
 * request or an empty body into one toast.
 */
package com.telredex.app.kakaobulider.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.telredex.app.kakaobulider.httpmethod.MainApi
import com.telredex.app.pts.a.R
import com.telredex.app.pts.util.Pref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A user-made KakaoTalk theme by its id (extra itemId): like and unlike, share link, APK download
 * and its short link, and for its maker visibility and delete. show_tooltip marks a theme just uploaded.
 */
class ThemeDetailActivity : AppCompatActivity() {
    /**
     * Empty when the intent carries no itemId; the calls still go out with it.
     */
    private lateinit var itemId: String
    private val api: MainApi by lazy {
        Retrofit.Builder().baseUrl("http://api.example").addConverterFactory(GsonConverterFactory.create()).build()
            .create(MainApi::class.java)
    }
    /**
     * Set only by getDetail and read by the like button to pick like or unlike; until the first
     * detail arrives it is false, so an early tap sends a like.
     */
    private var liked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_detail)
        itemId = intent.getStringExtra("itemId") ?: ""
        findViewById<View>(R.id.detail_tooltip)!!.visibility =
            if (intent.getBooleanExtra("show_tooltip", false)) View.VISIBLE else View.GONE

        findViewById<View>(R.id.detail_like)!!.setOnClickListener {
            val call = if (liked) api.themeLikeCancel(itemId, "AOS", token()) else api.themeLike(itemId, "AOS", token())
            call.enqueue(callback { getDetail() })
        }
        findViewById<View>(R.id.detail_share)!!.setOnClickListener {
            api.themeShare(itemId, "AOS").enqueue(callback {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url(it))
                startActivity(Intent.createChooser(send, getString(R.string.ktm_share)))
            })
        }
        findViewById<View>(R.id.detail_download)!!.setOnClickListener {
            api.apkThemeDownload(itemId, "AOS", token()).enqueue(callback {
                // The download url is handed with ACTION_VIEW to whatever app takes it, which
                // fetches the file.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url(it))))
            })
        }
        findViewById<View>(R.id.detail_link)!!.setOnClickListener {
            api.apkThemeDownloadShortUrl(itemId, "AOS", token()).enqueue(callback {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("url", url(it)))
                Toast.makeText(this, R.string.ktm_link_copied, Toast.LENGTH_SHORT).show()
            })
        }
        val visible = findViewById<CheckBox>(R.id.detail_visible)!!
        // By the time the click listener runs the checkbox has already toggled, so isChecked is
        // the new wish; getDetail then sets it to what the server keeps.
        visible.setOnClickListener {
            val req = JsonObject()
            req.addProperty("platform", "AOS")
            req.addProperty("userToken", token())
            req.addProperty("visible", visible.isChecked)
            api.themeVisible(itemId, req).enqueue(callback { getDetail() })
        }
        findViewById<View>(R.id.detail_delete)!!.setOnClickListener {
            api.ThemeDelete(itemId, "AOS", token()).enqueue(callback { finish() })
        }
        getDetail()
    }

    /**
     * The stored login account as text, or an empty string when nothing is stored.
     */
    private fun token(): String = Pref.load(this, "login_account")?.toString() ?: ""

    /**
     * Expects an answer shaped {"data": {"url": "..."}}.
     */
    private fun url(body: JsonObject): String = body.getAsJsonObject("data").get("url").asString

    private fun getDetail() {
        api.getDetail(itemId, "AOS", token()).enqueue(callback {
            // Reads data.userItem with the fields liked, title, userName, likeCount, visible, mine
            // and thumbnail.
            val item = it.getAsJsonObject("data").getAsJsonObject("userItem")
            liked = item.get("liked").asBoolean
            findViewById<TextView>(R.id.detail_title)!!.text = item.get("title").asString
            findViewById<TextView>(R.id.detail_user)!!.text = item.get("userName").asString
            // The like label takes the count as a format argument, e.g. 12 likes with liked true
            // fills ktm_liked with 12.
            findViewById<TextView>(R.id.detail_like)!!.text = getString(
                if (liked) R.string.ktm_liked else R.string.ktm_like, item.get("likeCount").asInt)
            findViewById<CheckBox>(R.id.detail_visible)!!.isChecked = item.get("visible").asBoolean
            // Visibility and delete are shown only for the theme's maker, as the server's mine
            // flag says.
            val mine = item.get("mine").asBoolean
            findViewById<View>(R.id.detail_visible)!!.visibility = if (mine) View.VISIBLE else View.GONE
            findViewById<View>(R.id.detail_delete)!!.visibility = if (mine) View.VISIBLE else View.GONE
            Glide.with(this).load(item.get("thumbnail").asString).into(findViewById<ImageView>(R.id.detail_thumb)!!)
        })
    }

    /** Runs done with the body of a successful answer, else says the request failed. */
    private fun callback(done: (JsonObject) -> Unit) = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            val body = response.body()
            // A finishing activity also gets the failure toast instead of done, so no view of a
            // closing screen is touched.
            if (body == null || isFinishing) {
                Toast.makeText(applicationContext, R.string.ktm_request_failed, Toast.LENGTH_SHORT).show()
            } else {
                done(body)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            Toast.makeText(applicationContext, R.string.ktm_request_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
