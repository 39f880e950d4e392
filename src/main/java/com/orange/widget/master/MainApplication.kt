package com.orange.widget.master

import android.app.Application
import android.content.Context
import app.log.file.LogFormatter
import app.log.file.LogTree
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger
import androidx.work.Configuration
import com.tencent.mmkv.MMKV
import org.litepal.LitePal
import timber.log.Timber

/**
 * The application: keeps the instance for the static accessors the code calls and initialises
 * what the code expects initialised (the key-value store and logging).
 */
class MainApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        LitePal.initialize(this)
        // Timber hands every log to the disk logger (cache folder), which LogConfig switches on and off;
        // both are process-wide, so they are set up once per process with one writer thread
        if (!loggingStarted) {
            loggingStarted = true
            Logger.addLogAdapter(DiskLogAdapter(LogFormatter.Builder().apply {
                logDir = (externalCacheDir ?: cacheDir).absolutePath
            }.build()))
            Timber.plant(LogTree())
        }
    }

    // no manifest merger here, so WorkManager's start-up initialiser doesn't run: it starts on first use
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        private lateinit var instance: MainApplication
        private var loggingStarted = false

        @JvmStatic
        fun getInstance(): MainApplication = instance

        @JvmStatic
        fun getApplication(): Application = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAppContext(): Context = instance

        @JvmStatic
        fun appContext(): Context = instance

        @JvmStatic
        fun a(): Context = instance

        @get:JvmName("context")
        val context: Context
            get() = instance
    }
}
