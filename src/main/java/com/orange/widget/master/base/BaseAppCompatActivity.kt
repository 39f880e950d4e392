/*
 * Supplies a base activity that nests each page's own ViewBinding inside a shared header layout
 * and runs a fixed startup sequence. onCreate calls onPreCreate, swaps the back dispatcher's
 * fallback on Android 10, styles the status bar, inflates the header, asks the subclass for its
 * binding through createBinding and adds that binding to the header's container. It then calls
 * initViews, starts the permission flow and updates the recents exclusion. The permission result
 * either initialises the ad SDK and may offer the update dialog, or shows a blocking dialog.
 * Header helpers show and wire single header views, and onDestroy clears their listeners and drops
 * both bindings.
 */
package com.orange.widget.master.base

import ads.banner.AdFlags
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.dialog.BaseDialog
import app.dialog.DialogCallbacks
import app.log.logError
import app.permission.PermissionRequest
import app.setting.SettingRepository
import app.storage.MmkvStore
import app.ui.StatusBarUtils
import app.ui.base.ActivityBackAction
import app.ui.base.AppCompatBackClickListener
import app.ui.base.BackStackFinisher
import app.ui.base.FinishActivityAction
import app.ui.binding.PageHeaderBinding
import com.orange.widget.master.MainApplication
import com.orange.widget.master.R
import com.umeng.analytics.MobclickAgent
import com.zh.pocket.PocketSdk

/**
 * T is the subclass's page binding; both bindings are null before onCreate and after onDestroy, so
 * header helpers called outside that window do nothing through their safe calls.
 */
abstract class BaseAppCompatActivity<T : ViewBinding> : AppCompatActivity() {
    /**
     * Header binding whose container view holds the page binding's root.
     */
    protected var layoutBinding: PageHeaderBinding? = null
    /**
     * Exposed as a plain field to Java callers; assigned from createBinding in onCreate.
     */
    @JvmField
    var viewBinding: T? = null

    /** The page's binding under the name the BaseActivity pages use. */
    open val binding: T?
        get() = viewBinding
    /**
     * Set by hackPressBack, and only on Android 10, to the dispatcher's original fallback
     * Runnable.
     */
    private var savedBackPressedRunnable: Runnable? = null

    /**
     * Hides all six header views and removes their click listeners; does nothing once
     * layoutBinding is null, which is why onDestroy calls it before nulling.
     */
    open fun hideViews() {
        layoutBinding?.run {
            subtitleText.visibility = View.GONE
            titleText.visibility = View.GONE
            backButton.visibility = View.GONE
            shareButton.visibility = View.GONE
            favoriteButton.visibility = View.GONE
            closeButton.visibility = View.GONE
            subtitleText.setOnClickListener(null)
            titleText.setOnClickListener(null)
            backButton.setOnClickListener(null)
            shareButton.setOnClickListener(null)
            favoriteButton.setOnClickListener(null)
            closeButton.setOnClickListener(null)
        }
    }

    /**
     * Permissions already granted go into the request's granted list; if none are missing, the
     * callback runs at once with all three as granted and an empty denied list, otherwise the
     * request asks for the full list again.
     */
    fun requestPermissions(){
        val permissionRequest = PermissionRequest(
            this, listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Only allGranted picks the branch; the granted and denied lists are not read.
        val resultCallback: (Boolean, List<String>, List<String>) -> Unit = { allGranted, grantedList, deniedList ->
            if (allGranted) {
                // The inner try yields true or false and that result becomes AdFlags.exposed, so
                // exposed is true only when initSDK returns without throwing; the outer try
                // catches failures from getAppContext.
                try {
                    val context = MainApplication.getAppContext()
                    try {
                        PocketSdk.initSDK(context.applicationContext, StringDecoder.decode(""), StringDecoder.decode(""))
                        true
                    } catch (e: Exception) {
                        e.logError()
                        false
                    }.apply { AdFlags.exposed = this }
                } catch (e: Exception) {
                    e.logError()
                }
                // A missing timestamp defaults to -1, so the difference exceeds a day and the
                // dialog shows; e.g. stored 1,000 ms and now 86,402,000 ms gives 86,401,000 >
                // 86,400,000, so it shows.
                if (SettingRepository.getSavedLateVer() > 231) {
                    if (System.currentTimeMillis() - MmkvStore.getLong(StringDecoder.decode(""), -1) > DateUtils.DAY_IN_MILLIS) {
                        showUpdateDialog()
                    }
                }
            } else BaseDialog(this).apply {
                setDialogTitle(StringDecoder.decode(""))
                setDialogMessage(StringDecoder.decode(""))
                messageGravity = Gravity.CENTER
                setPositiveButtonText(StringDecoder.decode(""))
                setNegativeButtonText(StringDecoder.decode(""))
                negativeVisibility = View.VISIBLE
                // Overrides the CENTER set above, so the message is start-aligned.
                messageGravity = Gravity.START
                cancelable = false

                callbacks = DialogCallbacks().apply {
                    onNegativeClick = FinishActivityAction(this@BaseAppCompatActivity)
                    onPositiveClick = ActivityBackAction(this@BaseAppCompatActivity)
                }
            }.show()
        }
        // The callback is stored on the request and also passed directly to request() below.
        permissionRequest.resultCallback = resultCallback

        // Permissions already held are recorded as granted; only the rest are requested
        val missingPermissions = ArrayList<String>()
        for (permission in permissionRequest.permissions) {
            if (ContextCompat.checkSelfPermission(permissionRequest.activity, permission) == PackageManager.PERMISSION_GRANTED) {
                permissionRequest.getGrantedPermissions().add(permission)
                continue
            }
            missingPermissions.add(permission)
        }
        if (missingPermissions.isEmpty()) {
            resultCallback(true, permissionRequest.permissions, emptyList())
        } else {
            permissionRequest.request(permissionRequest.permissions, resultCallback)
        }
    }

    /**
     * Defaults to the weibo module's ic_back icon and an AppCompatBackClickListener for this
     * activity.
     */
    open fun setBackIcon(
        @DrawableRes iconRes: Int = com.orange.widget.weibo.R.drawable.ic_back,
        listener: View.OnClickListener = AppCompatBackClickListener(this),
    ) {
        layoutBinding?.backButton?.apply {
            visibility = View.VISIBLE
            setImageResource(iconRes)
            setOnClickListener(listener)

            val pressedColor = ContextCompat.getColor(this@BaseAppCompatActivity, R.color.color_button_bg_pressed)

            val pressedDrawable = GradientDrawable().apply {
                // A 100 px radius fully rounds any button up to 200 px on its shorter side.
                cornerRadius = 100f
                setColor(pressedColor)
            }

            val defaultColor = ContextCompat.getColor(this@BaseAppCompatActivity, R.color.color_button_bg_default)
            val normalDrawable = GradientDrawable().apply {
                cornerRadius = 100f
                setColor(defaultColor)
            }

            // StateListDrawable uses the first matching state set and the empty set matches
            // everything, so the pressed entry must be added first; fades take 100 ms in and 300
            // ms out.
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(intArrayOf(), normalDrawable)
                setEnterFadeDuration(100)
                setExitFadeDuration(300)

            }
        }
    }

    /**
     * Runs right after super.onCreate, before any header or binding exists.
     */
    open fun onPreCreate() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreCreate()
        hackPressBack()
        StatusBarUtils.applyStatusBarStyle(this)
        StatusBarUtils.setLightStatusBarMode(this)
        // The header must be inflated first because the page root is added into its container;
        // initViews then runs after setContentView so subclasses can use both bindings.
        layoutBinding = PageHeaderBinding.inflate(layoutInflater)
        viewBinding = createBinding(layoutInflater)
        layoutBinding?.container?.addView(viewBinding!!.root)
        setContentView(layoutBinding?.root)
        initViews()
        requestPermissions()
        updateRecentsExclusion()
    }

    /**
     * On Android 10, keeps the dispatcher's fallback Runnable and replaces it with a [BackStackFinisher].
     */
    @Suppress("DEPRECATION")
    private fun hackPressBack() {
        // The lazily found field is null on other versions; runCatching absorbs any reflection
        // failure, accessibility is reset on both paths, and the swap happens only when a Runnable
        // was present.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            runCatching {
                val field = backPressedField
                field?.isAccessible = true
                val runnable = field?.get(onBackPressedDispatcher) as? Runnable
                savedBackPressedRunnable = runnable
                if (runnable != null) {
                    field?.set(onBackPressedDispatcher, BackStackFinisher(this))
                }
                backPressedField?.isAccessible = false
            }.onFailure {
                backPressedField?.isAccessible = false
            }
        }
    }

    /**
     * Fetches the ActivityManager by a decoded service name and sets the first app task's
     * exclude-from-recents flag from a stored boolean defaulting to false; runs on create, pause
     * and stop, and any exception, including a failed cast, is logged.
     */
    private fun updateRecentsExclusion() {
        try {
            (applicationContext.getSystemService(StringDecoder.decode("")) as ActivityManager)
                .appTasks?.run {
                    // An empty task list leaves everything unchanged.
                    if (isNotEmpty()) get(0).setExcludeFromRecents(
                        MmkvStore.isEnabled(StringDecoder.decode(""), false)
                    )
                }
        }catch (e: Exception){
            e.logError()
        }
    }

    override fun onPause() {
        super.onPause()
        updateRecentsExclusion()
    }

    override fun onStop() {
        super.onStop()
        updateRecentsExclusion()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must run before layoutBinding is cleared, since hideViews does nothing once it is null.
        hideViews()
        layoutBinding = null
        viewBinding = null

    }

    /**
     * Called once from onCreate after the content view is set.
     */
    abstract fun initViews()

    /**
     * The returned root must have no parent, because addView throws IllegalStateException for a
     * view that already has one.
     */
    abstract fun createBinding(layoutInflater: LayoutInflater): T

    /**
     * Uses the header's shareButton, tinted with c_text, with a transparent normal state and the
     * tertiary colour while pressed.
     */
    open fun setRightIcon(@DrawableRes iconRes: Int, listener: View.OnClickListener) {
        layoutBinding?.shareButton?.apply {
            visibility = View.VISIBLE
            setImageResource(iconRes)
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this@BaseAppCompatActivity, R.color.c_text))
            setOnClickListener(listener)

            val radius = 100f
            val normalDrawable = GradientDrawable().apply {
                cornerRadius = radius
                setColor(Color.TRANSPARENT)
            }

            val pressedColor = ContextCompat.getColor(this@BaseAppCompatActivity, R.color.color_button_bg_tertiary)
            val pressedDrawable = GradientDrawable().apply {
                cornerRadius = radius
                setColor(pressedColor)
            }

            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                addState(intArrayOf(), normalDrawable)
                setEnterFadeDuration(100)
                setExitFadeDuration(300)

            }
        }
    }

    /** A text button at the right of the title bar (the header's title text view). */
    open fun setRightButton(text: String, listener: View.OnClickListener) {
        // Reuses the header's titleText view; setTitleText writes to subtitleText instead.
        layoutBinding?.titleText?.apply {
            this.text = text
            visibility = View.VISIBLE
            setOnClickListener(listener)
        }
    }

    /**
     * The page title goes into subtitleText and is made visible.
     */
    open fun setTitleText(titleText: String) {
        layoutBinding?.subtitleText?.text = titleText
        layoutBinding?.subtitleText?.visibility = View.VISIBLE
    }

    /**
     * 显示设置弹窗的封装方法
     */
    fun showUpdateDialog() {
        // Shown from the permission callback only after the version and one-day checks pass.
        BaseDialog(this).apply {
            setDialogTitle(StringDecoder.decode(""))
            // The message comes from a stored string with a decoded token replaced by newlines; a
            // missing key gives an empty message.
            setDialogMessage(
                MmkvStore.getString(StringDecoder.decode(""), "")
                    .replace(StringDecoder.decode(""), "\n")
            )
            messageGravity = Gravity.CENTER
            setPositiveButtonText(StringDecoder.decode(""))
            setNegativeButtonText(StringDecoder.decode(""))
            negativeVisibility = View.VISIBLE
            messageGravity = Gravity.START

            // 设置回调
            callbacks =
                DialogCallbacks().apply {
                    // Stores the current time and logs an analytics event, then tries an intent
                    // aimed at a specific package; if starting it throws, a second intent chosen
                    // by action is tried, and if that also fails the error is logged and a toast
                    // is shown.
                    onPositiveClick = {
                        MmkvStore.putLong(StringDecoder.decode(""), System.currentTimeMillis())
                        MobclickAgent.onEvent(
                            MainApplication.getAppContext(),
                            StringDecoder.decode("")
                        )
                        try {
                            Intent().apply {
                                setPackage(StringDecoder.decode(""))
                                data =
                                    Uri.parse(
                                        StringDecoder.decode("")
                                    )
                                // FLAG_ACTIVITY_NEW_TASK makes the target open in its own task.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.also { intent -> startActivity(intent) }

                        } catch (e: Exception) {
                            try {
                                Intent().apply {
                                    action = StringDecoder.decode("")
                                    data =
                                        Uri.parse(
                                            StringDecoder.decode("")
                                        )
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }.also { intent -> startActivity(intent) }

                            } catch (ex: Exception) {
                                ex.logError()
                                ViewUtils.showToast(
                                    this@BaseAppCompatActivity,
                                    StringDecoder.decode("")
                                )
                            }
                        }
                    }
                    // Stores the current time and logs an event without opening anything.
                    onNegativeClick = {
                        MmkvStore.putLong(StringDecoder.decode(""), System.currentTimeMillis())
                        MobclickAgent.onEvent(
                            MainApplication.getAppContext(),
                            StringDecoder.decode("")
                        )
                    }
                }
        }.show()
    }

    companion object {
        /**
         * Computed once per process and only on Android 10; it takes the first declared field
         * whose type is Runnable or a supertype such as Object, in whatever order
         * getDeclaredFields returns, which Java does not guarantee.
         */
        private val backPressedField by lazy {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) OnBackPressedDispatcher::class.java.declaredFields.find {
                it.type.isAssignableFrom(Runnable::class.java)
            } else {
                null
            }
        }
    }
}
