package com.orange.widget.master.activity

import ads.banner.AdFlags
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.crypto2.StringDecoder
import app.setting.SettingRepository
import app.ui.splash.ExitSplashTask
import app.user.repository.UserRepository
import com.orange.widget.master.module.main.MainActivity
import com.orange.widget.weibo.R
import com.zh.pocket.ads.splash.SplashAD
import com.zh.pocket.ads.splash.SplashADListener
import com.zh.pocket.http.bean.ADError
import kotlinx.coroutines.launch

/**
 * The launcher: refreshes the app's settings and hosts the splash ad (once the ad layer is up), then opens
 * the main screen.
 * When the main screen opened it again because the settings went stale, it just closes and returns there.
 */
class SplashActivity : AppCompatActivity(), SplashADListener {

    private var splashAd: SplashAD? = null
    private var done = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val container = findViewById<FrameLayout>(R.id.splash_container)
        lifecycleScope.launch {
            SettingRepository.updateSetting(false)
            // as with the banners: an ad only once the ad layer is up, and none for VIP users
            if (AdFlags.exposed && !UserRepository.isVip()) {
                splashAd = SplashAD(this@SplashActivity, StringDecoder.decode(""), this@SplashActivity).also {
                    it.show(container)
                }
            } else {
                next()
            }
        }
    }

    /** Leaves the splash: to the main screen when it is the task's first screen, else back. */
    private fun next() {
        if (done) return
        done = true
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onADClicked() {
    }

    override fun onADDismissed() {
        runOnUiThread { next() }
    }

    override fun onADExposure() {
    }

    override fun onADTick(millisUntilFinished: Long) {
    }

    override fun onFailed(error: ADError?) {
        runOnUiThread { next() }
    }

    override fun onDestroy() {
        splashAd?.destroy()
        splashAd = null
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // leaving during the splash closes the app's task
        window.decorView.post(ExitSplashTask(this))
    }
}
