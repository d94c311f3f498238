/*
 * Tutorial screen shown before theme making. It shows two tutorial images, closes on request and
 * links to a video. It lets the user into the theme main screen only when a login account is
 * stored, passing that account on as the user token.
 */
package com.telredex.app.kakaobulider.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.telredex.app.pts.a.R
import com.telredex.app.pts.user.AccountManager
import com.telredex.app.pts.util.Pref

class ThemeIntroActivity : AppCompatActivity() {

    /**
     * Request code passed to the login selector.
     */
    val REQUEST_ACCOUNT_REFRESH = 103

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_intro)

        Glide.with(baseContext).load(R.drawable.m_kakaotheme_tutorial_1).into(findViewById<ImageView>(R.id.gifview))
        Glide.with(baseContext).load(R.drawable.m_kakaotheme_tutorial_2).into(findViewById<ImageView>(R.id.gifview2))


        findViewById<LinearLayout>(R.id.close_btn).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.go_thememake).setOnClickListener {

            // The value stored under login_account; null means no account is stored.
            var account = Pref.load(baseContext, "login_account") as String?

            if(account == null){
                val accountManager = AccountManager()
                accountManager.showLoginSelector(this, REQUEST_ACCOUNT_REFRESH)
                // Returns without finishing, so this screen stays open and the theme screen is not
                // started.
                return@setOnClickListener
            }
            var intent : Intent
            intent = Intent(baseContext, ThemeMainActivity::class.java)
            intent.putExtra("USER_TOKEN", account)
            startActivity(intent)
            // Finished after launch so going back from the theme screen does not return to this
            // tutorial.
            finish()
        }

        findViewById<TextView>(R.id.go_youtube).setOnClickListener {
            // Opens the video link in whichever app handles ACTION_VIEW for it.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://youtu.be/bZRrpEI92as")
            startActivity(intent)
        }

    }
}
