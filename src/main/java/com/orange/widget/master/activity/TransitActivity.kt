/*
 * Receives a launch request through intent extras and, after a short delay, opens the widget list,
 * refreshes widgets in the background, opens a uri, or runs a saved quick-launch entry. onCreate
 * and onNewIntent each schedule handleIntent on lifecycleScope after 123 ms, and onNewIntent first
 * cancels any pending job so only the latest intent is handled. handleIntent picks one branch,
 * sends an analytics event, then always sets finished and starts JumpCoroutine. The launch helpers
 * first send a one-shot immutable PendingIntent and fall back to startActivity if that throws.
 */
package com.orange.widget.master.activity

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.orange.widget.master.MainApplication
import com.orange.widget.master.activity.list.WidgetListActivity
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.umeng.analytics.MobclickAgent
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.ui.splash.JumpCoroutine
import app.ui.splash.WidgetRefreshCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class TransitActivity : AppCompatActivity() {
    /**
     * Holds the delayed handleIntent job so onNewIntent and onStop can cancel it before it runs.
     */
    private var transitJob: Job? = null
    /**
     * Set in handleIntent's finally block; onResume reads it to close the activity once the
     * request has been handled.
     */
    var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // toUri can throw, so logging failures are caught here and do not stop the scheduled
            // handling.
            Timber.d(StringDecoder.decode("") + intent.toUri(Intent.URI_ALLOW_UNSAFE))
        } catch (e: Exception) {
            Timber.d(e)
        }
        // Handle the launch request shortly after start, on the main thread
        transitJob = lifecycleScope.launch {
            delay(123)
            withContext(Dispatchers.Main) {
                handleIntent(this@TransitActivity)
            }
        }
    }

    // Dispatches the launch request carried in the intent extras, then marks the activity as done
    private fun handleIntent(activity: TransitActivity) {
        // Every extra is read under a decoded key; missing extras fall back to null, false or -1,
        // so an intent with none of them reaches the launchUriWithPackage branch.
        val packageName =
            activity.intent.getStringExtra(StringDecoder.decode(""))
        val uri =
            activity.intent.getStringExtra(StringDecoder.decode(""))
        val quickLaunchBean =
            activity.intent.getSerializableExtra(StringDecoder.decode(""))
        val refreshWidgetList =
            activity.intent.getBooleanExtra(StringDecoder.decode(""), false)
        val widgetId =
            activity.intent.getIntExtra(StringDecoder.decode(""), -1)
        val refreshPixel = activity.intent.getBooleanExtra(StringDecoder.decode(""), false)
        val refreshGif =
            activity.intent.getBooleanExtra(StringDecoder.decode(""), false)
        Timber.d(StringDecoder.decode(""))
        Timber.d(StringDecoder.decode("") + packageName)
        Timber.d(StringDecoder.decode("") + uri)
        Timber.d(StringDecoder.decode("") + quickLaunchBean)
        Timber.d(StringDecoder.decode("") + refreshWidgetList)
        Timber.d(StringDecoder.decode("") + widgetId)
        Timber.d(StringDecoder.decode("") + refreshPixel)
        Timber.d(StringDecoder.decode("") + refreshGif)

        try {
            // Branch order sets priority: the widget-list branch needs both the flag and an id
            // other than -1, otherwise later checks run, and a pixel refresh wins over a GIF
            // refresh when both flags are set.
            if (refreshWidgetList && widgetId != -1) {
                activity.launchWidgetList(widgetId)
            } else if (refreshPixel) {
                // GlobalScope keeps the refresh running after this activity finishes; widgetId may
                // still be -1 here because only the first branch checks it.
                GlobalScope.launch {
                    WidgetRefreshCoroutine(true, widgetId).run()
                }
            } else if (refreshGif) {
                GlobalScope.launch {
                    WidgetRefreshCoroutine(false, widgetId).run()
                }
            } else if (quickLaunchBean == null) {
                activity.launchUriWithPackage(uri, packageName)
            } else {
                activity.launchQuickLaunch(quickLaunchBean as QuickLaunchBean)
            }
            // String templates render null values as the text "null", so the label is built even
            // when the bean, package or uri is missing.
            val eventLabel =
                "$quickLaunchBean${StringDecoder.decode("")}$packageName${StringDecoder.decode("")}$uri"
            // Reached only when the chosen branch returned without throwing.
            MobclickAgent.onEvent(MainApplication.getInstance(), StringDecoder.decode(""), eventLabel)
        } catch (e: Exception) {
            Timber.d(e)
            ViewUtils.showToast(activity, StringDecoder.decode(""))
        } finally {
            // Runs on success and failure alike, so the activity is always marked done and
            // JumpCoroutine always starts on the IO dispatcher.
            activity.finished = true
            activity.lifecycleScope.launch(Dispatchers.IO) { JumpCoroutine(activity).run() }
        }
    }

    /**
     * Builds an intent with a decoded action, the parsed uri as data and flags that clear the
     * target task; the package is restricted only when packageName is non-empty.
     */
    private fun TransitActivity.launchUriWithPackage(
        uri: String?,
        packageName: String?
    ) {
        val intent = Intent(StringDecoder.decode(""))
            .setData(Uri.parse(uri))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!packageName.isNullOrEmpty())
            intent.setPackage(packageName)
        try {
            // A random request code from 0 to Int.MAX_VALUE keeps each PendingIntent distinct, so
            // an earlier one built from an equal intent is not reused.
            val pendingIntent = PendingIntent.getActivity(
                this,
                (0..Int.MAX_VALUE).random(),
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            pendingIntent.send()
        } catch (e: Exception) {
            // The same intent is started directly; an exception from startActivity is not caught
            // here and reaches handleIntent's catch.
            Timber.d(e)
            intent.let {
                startActivity(it)
            }
        }
    }

    /**
     * Does nothing unless both packageName and url are non-empty. Type 0 puts the normalized url
     * on the package-restricted base intent; types 1 and 2 replace the whole intent with one
     * parsed from the url, dropping the package and category. Any other type, or a parse failure,
     * leaves the base intent in use.
     */
    private fun TransitActivity.launchQuickLaunch(quickLaunchBean: QuickLaunchBean) {
        var intent: Intent? = null
        if (quickLaunchBean.packageName.isNotEmpty() && quickLaunchBean.url.isNotEmpty()) {
            intent = Intent()
                .setPackage(quickLaunchBean.packageName)
                .addCategory(StringDecoder.decode(""))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (quickLaunchBean.type == 0) {
                try {
                    intent.setDataAndNormalize(
                        Uri.parse(quickLaunchBean.url)
                    )
                } catch (e: Exception) {
                    Timber.d(e)
                }
            }
            if (1 == quickLaunchBean.type) {
                try {
                    intent =
                        Intent.parseUri(
                            quickLaunchBean.url,
                            Intent.URI_ALLOW_UNSAFE
                        ).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                } catch (e: Exception) {
                    Timber.d(e)
                }
            }
            if (2 == quickLaunchBean.type) {
                try {
                    intent =
                        Intent.parseUri(
                            quickLaunchBean.url,
                            Intent.URI_ANDROID_APP_SCHEME
                        ).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                } catch (e: Exception) {
                    Timber.d(e)
                }
            }
            // Unlike the other helpers, a failure of both PendingIntent and startActivity ends in
            // a toast here and never reaches handleIntent's catch.
            try {
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    (0..Int.MAX_VALUE).random(),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
                pendingIntent.send()
            } catch (e: Exception) {
                try {
                    Timber.d(e)
                    intent?.let {
                        startActivity(it)
                    }
                } catch (e: Exception) {
                    Timber.d(e)
                    ViewUtils.showToast(this, StringDecoder.decode(""))
                }
            }
        }
    }

    /**
     * Opens WidgetListActivity in a fresh task with widgetId under a decoded key, using the same
     * PendingIntent then startActivity fallback.
     */
    private fun TransitActivity.launchWidgetList(widgetId: Int) {
        val intent = Intent(this, WidgetListActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(StringDecoder.decode(""), widgetId)
        try {
            val pendingIntent = PendingIntent.getActivity(
                this,
                (0..Int.MAX_VALUE).random(),
                intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
            pendingIntent.send()
        } catch (e: Exception) {
            Timber.d(e)
            intent.let {
                startActivity(it)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Must come before scheduling, because handleIntent reads the extras through
        // activity.intent.
        setIntent(intent)
        // A request still inside its delay is dropped, so a quick second intent replaces the first
        // instead of following it.
        transitJob?.cancel()
        transitJob = lifecycleScope.launch {
            delay(123)
            withContext(Dispatchers.Main) {
                handleIntent(this@TransitActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // finished becomes true only after handleIntent has run, so the first onResume after
        // creation keeps the activity open during the delay.
        if (finished) finish()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen during the delay cancels the pending request instead of running it
        // after the activity is gone.
        transitJob?.cancel()
        finish()
    }
}
