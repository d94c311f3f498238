/*
 * Shows a preview of a finished theme and uploads it to a server in three network stages when the
 * user asks. onCreate fills the title, starts a looping animation, lists four screenshot files in
 * a horizontal list and zips the upload folder. The button either sends blocked users to
 * BlockActivity or calls getUploadUrl, which fetches destination URLs and an item id. uploadFile
 * then sends the theme archive and four screenshots in parallel, and the fifth success triggers
 * fileUploadComplete, which registers the item and opens its detail screen. upLoadCount is the
 * shared state that joins the parallel uploads.
 */
package com.telredex.app.kakaobulider.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telredex.app.kakaobulider.httpmethod.MainApi
import com.telredex.app.kakaobulider.httpmethod.userThemeVO
import com.telredex.app.kakaobulider.parser.KakaoParser
import com.telredex.app.kakaobulider.util.FileManager
import com.telredex.app.pts.a.R
import com.telredex.app.pts.main.activity.BlockActivity
import com.telredex.app.pts.main.activity.MakeKakaoListActivity
import com.telredex.app.pts.util.Pref

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_upload.*

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ThemeUploadActivity : AppCompatActivity() {
    /**
     * Counts successful file uploads for the current attempt; getUploadUrl resets it to zero and
     * uploadFile compares it with 5.
     */
    var upLoadCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload)

        // Title combines the app title read from the temp folder with the saved nickname.
        tv_title.text = KakaoParser.getAppTitle(FileManager.TEMP_PATH) + " - " + Pref.load(applicationContext, "login_nick_name")

        animation_view.setAnimation("kakaotheme_upload.json")
        animation_view.loop(true)
        animation_view.playAnimation()

        rectcler_view.adapter = screenShotAdapter(baseContext)
        rectcler_view.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)

        // Runs once at creation, before the button can start any upload; uploadFile later reads
        // theme.zip from this same folder.
        FileManager.zipFolder(FileManager.UPLOAD_PATH)

        make_btn.setOnClickListener {
            // The preference value is cast to Boolean; when it is true the user goes to
            // BlockActivity with blockLevel 1 and this screen closes without uploading.
            if (Pref.load(this@ThemeUploadActivity, "pref_upload_block") as Boolean) {
                val intent = Intent(this@ThemeUploadActivity, BlockActivity::class.java)
                intent.putExtra("blockLevel", 1)
                startActivity(intent)
                finish()
            } else {
                // The overlay stays visible until a failure callback hides it or the activity
                // finishes.
                done_layout.visibility = View.VISIBLE

                getUploadUrl()
            }

        }
    }

    /**
     * Requests upload destinations for the logged-in account, then starts all five uploads at
     * once. Each call builds its own OkHttpClient with 60 second timeouts and its own Retrofit
     * instance.
     */
    private fun getUploadUrl() {
        // Reset before the new uploads so that a retried attempt counts from zero again.
        upLoadCount = 0

        val gson = Gson()

        val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

        val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val api = retrofit.create(MainApi::class.java)
        val getUrlInfo = api.getUploadUrl("AOS", Pref.load(baseContext, "login_account").toString())
        getUrlInfo.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Log.e("URL : ", response.toString())
                // The response is read as data.userItem, which holds id and a userTheme object
                // with one URL per file. A missing body goes to this callback's own onFailure, so
                // the overlay is hidden and the failure toast is shown.
                response.body()?.let {
                    val jsonObject = it.getAsJsonObject("data")
                    val userItem = jsonObject.getAsJsonObject("userItem")
                    val itemId = userItem.get("id")
                    val userTheme = userItem.getAsJsonObject("userTheme")

                    val userThemeVo = gson.fromJson(userTheme.toString(), userThemeVO::class.java)

                    // Type numbers 0 to 4 select the local file in uploadFile and must match the
                    // URL fields in this order: the archive first, then screenshots 1 to 4.
                    uploadFile(0, userThemeVo.theme, itemId.toString())
                    uploadFile(1, userThemeVo.screenshot1, itemId.toString())
                    uploadFile(2, userThemeVo.screenshot2, itemId.toString())
                    uploadFile(3, userThemeVo.screenshot3, itemId.toString())
                    uploadFile(4, userThemeVo.screenshot4, itemId.toString())
                } ?: onFailure(call, Throwable(response.toString()))
            }

            // Hides the overlay and shows a long failure toast; the upload count is left
            // unchanged.
            override  fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.d("onFailure : ", t.message + "")
                done_layout.visibility = View.GONE
                Toast.makeText(applicationContext, "업로드 실패", Toast.LENGTH_LONG).show()
            }
        })
    }


    /**
     * Sends one local file, chosen by type, as the body of a request to the given URL. Type 0 is
     * the zip archive and types 1 to 4 are screen1.png to screen4.png under SCREEN_PATH.
     */
    private fun uploadFile(type: Int, url: String, itemId: String) {
        var file: File? = null

        when (type) {
            0 -> { file = File("${FileManager.UPLOAD_PATH}/theme.zip") }
            1 -> { file = File("${FileManager.SCREEN_PATH}/screen1.png") }
            2 -> { file = File("${FileManager.SCREEN_PATH}/screen2.png") }
            3 -> { file = File("${FileManager.SCREEN_PATH}/screen3.png") }
            4 -> { file = File("${FileManager.SCREEN_PATH}/screen4.png") }
        }
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)

        val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

        val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        retrofit.create(MainApi::class.java).fileUpload(url, requestBody).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Log.e("URL : ", response.toString())
                // A non-2xx status is treated like a network failure, so it never increments the
                // counter.
                if (!response.isSuccessful) { onFailure(call, Throwable(response.toString())); return }
                // Retrofit delivers callbacks on the main thread, so increments from the five
                // parallel calls do not interleave. For example, if screenshot 3 fails, the other
                // uploads bring the count to at most 4 and fileUploadComplete is never called.
                upLoadCount += 1
                Log.e("upLoadCount : ", upLoadCount.toString())

                // theme archive and all four screenshots are uploaded
                if(upLoadCount == 5) {
                    fileUploadComplete(itemId)
                }
            }

            // Each failed upload hides the overlay and shows its own toast, so two failures show
            // two toasts.
            override  fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("onFailure : ", t.message + "")
                done_layout.visibility = View.GONE
                Toast.makeText(applicationContext, "업로드 실패", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Registers the uploaded item with a JSON body of platform, title, userToken and visible. The
     * visible value is the public checkbox state read at this moment, not at the button press.
     */
    private fun fileUploadComplete(itemId: String) {
        val gson = Gson()

        val client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

        val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val api = retrofit.create(MainApi::class.java)

        val ck = findViewById<CheckBox>(R.id.public_ck)
        val state = ck.isChecked

        val temp = JsonObject()
        temp.addProperty("platform", "AOS");
        temp.addProperty("title", KakaoParser.getAppTitle(FileManager.TEMP_PATH));
        temp.addProperty("userToken", Pref.load(baseContext, "login_account").toString());
        temp.addProperty("visible", state);

        val getUrlInfo = api.fileUploadComplete(itemId, temp)
        getUrlInfo.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Log.e("URL : ", response.toString())
                // A non-2xx reply goes to onFailure, which leaves for MakeKakaoListActivity.
                if (!response.isSuccessful) { onFailure(call, Throwable(response.toString())); return }
                Toast.makeText(applicationContext, "업로드 완료", Toast.LENGTH_LONG).show()

                // Stores a flag before leaving. ThemeMainActivity.getActivity() may return null,
                // and in that case the finish call is skipped.
                Pref.save(baseContext, "pref_fack_event", true)
                ThemeMainActivity.getActivity()?.finish()

                // The detail screen receives the item id and show_tooltip set to true, and this
                // activity then finishes.
                var intent = Intent(baseContext, ThemeDetailActivity::class.java)
                intent.putExtra("itemId", itemId)
                intent.putExtra("show_tooltip", true)
                startActivity(intent)
                finish()
                response.body()?.let {

                }
            }

            // Unlike the upload stages, a failure here shows no toast and navigates away to
            // MakeKakaoListActivity.
            override  fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.d("onFailure : ", t.message + "")
                ThemeMainActivity.getActivity()?.finish()

                var intent = Intent(baseContext, MakeKakaoListActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Shows the four screenshot files in fixed order from SCREEN_PATH; it only reads files and
     * holds no data of its own.
     */
    class screenShotAdapter(val context: Context) : RecyclerView.Adapter<screenShotAdapter.ViewHolder>() {

        inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.screen_item, parent, false)) {
            val screen = itemView.findViewById<ImageView>(R.id.screen)


        }

        /**
         * Positions 0 to 3 map to screen1.png to screen4.png. Both Glide caches are bypassed, so
         * each bind decodes the file from disk and shows its current content rather than an older
         * cached image at the same path.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            var path: String = ""
            when (position) {
                0 -> { path = "${FileManager.SCREEN_PATH}/screen1.png" }
                1 -> { path = "${FileManager.SCREEN_PATH}/screen2.png" }
                2 -> { path = "${FileManager.SCREEN_PATH}/screen3.png" }
                3 -> { path = "${FileManager.SCREEN_PATH}/screen4.png" }
            }

            Glide.with(context).load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.screen)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(parent)

        }
        /**
         * Fixed at 4 to match the four positions handled in onBindViewHolder.
         */
        override fun getItemCount(): Int {
            return 4
        }
    }
}
