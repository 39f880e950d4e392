package com.orange.widget.master.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.setting.SettingRepository
import app.ui.splash.ExitSplashTask
import com.orange.widget.master.module.main.MainActivity
import com.orange.widget.weibo.R
import kotlinx.coroutines.launch

/**
 * The launcher: refreshes the app's settings, then opens the main screen. When the main screen opened
 * it again because the settings went stale, it just closes and returns there.
 */
class SplashActivity : AppCompatActivity() {

    private var done = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        lifecycleScope.launch {
            SettingRepository.updateSetting(false)
            next()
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

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // leaving during the splash closes the app's task
        window.decorView.post(ExitSplashTask(this))
    }
}
