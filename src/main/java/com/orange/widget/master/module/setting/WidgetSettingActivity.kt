/*
 * Hosts the settings screen for one placed widget. onCreate reads the widget id and page type from
 * the intent, then loadSettingPage maps the page type to a WidgetConfig whose items are bound to
 * the setting list. Every item change goes to the shared settingListener, which forwards it to the
 * page's own callback and then calls refreshData to relaunch the preview coroutine, cancelling any
 * job still running. A launch counter in the key-value store limits non-VIP users: it drives a
 * toast, hides the settings container and swaps the top-right action once it reaches five. Leaving
 * the screen updates the home-screen widget, and onDestroy releases the page, ad, job and dialog.
 */
package com.orange.widget.master.module.setting

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.common.ViewUtils
import app.storage.MmkvStore as KeyValueStore
import app.ui.cards.AdCallback
import app.crypto2.StringDecoder
import app.ui.dialog.AppWidgetUpdater
import app.ui.base.NavBackClickListener
import app.ui.base.WidgetConfig
import app.widget.catalog.WidgetCatalog
import app.ui.binding.ProgressSettingBinding
import app.ui.decor.SpaceItemDecoration
import ads.banner.AdFlags
import ads.banner.BannerListener
import app.widget.battery.view.AppWidgetSettings
import app.widget.express.ExpressSettings
import app.news.zhihu.widget.CardConfigProvider
import app.news.zhihu.widget.DefaultWidgetSettings
import app.news.zhihu.widget.FeedCardH
import app.news.zhihu.widget.FeedCardI0 as FeedCardI
import app.news.zhihu.widget.FeedCardK
import app.news.zhihu.widget.FeedCardM
import app.news.zhihu.widget.NewsWidgetGridStyle
import app.news.zhihu.widget.NewsWidgetSettings2
import app.news.zhihu.widget.NewsWidgetHeaderSettings as NewsWidgetSettings3
import app.news.zhihu.widget.NewsWidgetSimpleConfig
import app.widget.main.core.feed.scrape.settings.ColorPickerDialog as SettingsItemProvider
import app.widget.photo.PhotoWidgetConfig
import app.widget.photo.PhotoWidgetConfig2
import app.widget.quick.QuickLaunchPageSetting
import app.widget.quick.QuickLaunchSetting
import app.widget.quick.QuickLaunchSettings
import app.setting.SettingRefreshListener
import app.setting.ShowDialogListener
import app.setting.UpdateWidgetPreviewCoroutine
import app.widget.calendar.widget.CountDownConfig
import app.widget.calendar.widget.TimeCountDownConfig
import app.widget.calendar.widget.TimeWidgetItems
import app.widget.calendar.widget.VerticalTimeConfig
import app.widget.todo.factory.WidgetSettingsProvider
import app.user.repository.UserRepository
import app.weather.widget.Weather1x1Settings
import app.weather.widget.WeatherCityMenu
import app.weather.widget.WeatherCityOptions
import app.weather.widget.WeatherCityPanel1
import app.weather.widget.WeatherCityPanel2
import app.weather.widget.WeatherCompactSettings
import app.weather.widget.WeatherSettingsProvider
import app.weather.widget.WeatherWidgetSettings
import com.orange.widget.master.MainApplication
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.weibo.R
import com.zh.pocket.ads.banner.BannerAD
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class WidgetSettingActivity : BaseAppCompatActivity<ViewBinding>() {
    /**
     * -1 means no widget id was supplied; onCreate closes the screen and onNewIntent throws when
     * this stays -1.
     */
    var itemId = -1
    /**
     * Picks both the catalog entry for the title and the WidgetConfig subclass in loadSettingPage;
     * -1 matches no case in that when.
     */
    var pageType = -1
    private var bannerAd: BannerAD? = null
    /**
     * Holds only the latest preview job so that refreshData can cancel the previous one before it
     * starts another.
     */
    private var loadJob: Job? = null
    /**
     * Exposed as a plain field for Java callers; any dialog stored here is dismissed and cleared
     * in onDestroy.
     */
    @JvmField
    var dialog: Dialog? = null
    /**
     * The page most recently built by loadSettingPage; lifecycle and activity-result calls are
     * forwarded to it.
     */
    private var settingPage: WidgetConfig? = null
    /**
     * Taken from the first page built and never replaced, so later rebuilds in onStart keep the
     * first page's callback.
     */
    private var externalListener: AdCallback? = null

    override fun createBinding(inflater: LayoutInflater): ViewBinding = ProgressSettingBinding.inflate(inflater, null, false)

    override fun initViews() {
        layoutBinding?.backButton?.visibility = View.VISIBLE
        layoutBinding?.backButton?.setImageResource(R.drawable.ic_back)
        layoutBinding?.backButton?.setOnClickListener(NavBackClickListener(this))

        // StateListDrawable picks the first state set that matches, so the pressed entry is added
        // before the empty set, which matches every state.
        val backButtonDrawable = StateListDrawable()
        val backButtonDrawableNormal =
            GradientDrawable().also {
                // A radius this large rounds the background into a pill or circle behind the icon.
                it.cornerRadius = 100F
                it.setColor(ContextCompat.getColor(this, R.color.color_transparent))
            }
        val backButtonDrawablePressed =
            GradientDrawable().also {
                it.cornerRadius = 100F
                it.setColor(ContextCompat.getColor(this, R.color.gray))
            }
        backButtonDrawable.addState(intArrayOf(android.R.attr.state_pressed), backButtonDrawablePressed)
        backButtonDrawable.addState(intArrayOf(), backButtonDrawableNormal)
        // The pressed gray fades in over 100 ms and fades out over 300 ms.
        backButtonDrawable.setEnterFadeDuration(100)
        backButtonDrawable.setExitFadeDuration(300)
        layoutBinding?.backButton?.background = backButtonDrawable

        // For non-VIP users with five or more recorded launches, the settings list is hidden and
        // the right button opens a dialog instead of refreshing.
        if (!UserRepository.isVip() && getLaunchCount() >= 5) {
            (viewBinding!! as ProgressSettingBinding).container.visibility = View.GONE
            setRightButton(StringDecoder.decode(""), ShowDialogListener(this))
        } else {
            (viewBinding!! as ProgressSettingBinding).container.visibility = View.VISIBLE
            setRightButton(StringDecoder.decode(""), SettingRefreshListener(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras default to -1; only a missing item id ends the screen here, and an unknown
        // page type is handled in loadSettingPage.
        itemId = intent.getIntExtra(StringDecoder.decode(""), -1)
        pageType = intent.getIntExtra(StringDecoder.decode(""), -1)
        if (itemId == -1) {
            ViewUtils.showToast(this, StringDecoder.decode(""))
            finish()
            return
        }
        (viewBinding!! as ProgressSettingBinding).setting.addItemDecoration(SpaceItemDecoration(ViewUtils.dpToPx(10)))
        layoutBinding?.footer?.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray))

        // The page is built here and again in onStart, so on first launch the items are bound
        // twice.
        loadSettingPage()

        // 加载广告
        bannerAd = BannerAD(this, StringDecoder.decode(""))
        val adContainer = (viewBinding!! as ProgressSettingBinding).frame
        // The banner loads only when the global ad flag is on, the user is not VIP and a stored
        // boolean switch is true; any exception from the ad SDK is logged so the screen still
        // opens.
        if (AdFlags.exposed) {
            if (!UserRepository.isVip() && KeyValueStore.getBoolean(StringDecoder.decode(""))) {
                try {
                    bannerAd!!.setBannerADListener(BannerListener(adContainer))
                    bannerAd!!.loadAD(adContainer)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        // The count is read before the increment below, so the toast shows the 1-based number of
        // this visit: with a stored 3 it shows 4 and then stores 4.
        val launchCount = getLaunchCount()
        if (!UserRepository.isVip() && launchCount < 5) {
            ViewUtils.showToast(this, StringDecoder.decode("") + (launchCount + 1) + StringDecoder.decode(""))
        }
        // Increments the counter on every create, including for VIP users; initViews and
        // refreshData compare against this value.
        KeyValueStore.putInt(StringDecoder.decode(""), getLaunchCount() + 1)
    }

    override fun onStart() {
        super.onStart()
        // Goes to the page built earlier, because loadSettingPage below replaces settingPage after
        // this call.
        settingPage?.onStart()
        refreshData()
        loadSettingPage()
    }

    override fun onStop() {
        super.onStop()
        settingPage?.onStop()
        // Pushes the edited settings to the placed widget whenever the screen stops being visible.
        AppWidgetUpdater.refreshWidget(context = MainApplication.getContext(), widgetId = itemId)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        itemId = intent.getIntExtra(StringDecoder.decode(""), -1)
        pageType = intent.getIntExtra(StringDecoder.decode(""), -1)
        // Unlike onCreate, a missing id here throws instead of finishing; a valid one only
        // refreshes the preview and does not rebuild the page.
        if (itemId != -1) {
            refreshData()
        } else {
            throw Exception(StringDecoder.decode(""))
        }
    }

    fun refreshData() {
        // The preview stops updating only above five launches, so at exactly five it still
        // refreshes even though initViews has already hidden the container.
        if (!UserRepository.isVip() && getLaunchCount() > 5) return
        loadJob?.cancel()
        loadJob =
            GlobalScope.launch {
                UpdateWidgetPreviewCoroutine(
                    this@WidgetSettingActivity,
                ).run()
            }
    }

    private fun getLaunchCount(): Int {
        return KeyValueStore.getInt(StringDecoder.decode(""), 0)
    }

    fun loadSettingPage() {
        // 设置标题
        val widgetInfo = WidgetCatalog.getWidgetInfos()[pageType] ?: return
        val title = widgetInfo.title.replace(StringDecoder.decode(""), "") + StringDecoder.decode("")
        layoutBinding?.subtitleText?.text = title
        layoutBinding?.subtitleText?.visibility = View.VISIBLE

        // 加载对应的设置页面
        val providerItemId = itemId
        // Each page receives the widget id and the raw page type, so pages that share a class,
        // such as 200 and 201, can still tell their variants apart.
        val type = pageType
        val page: WidgetConfig =
            when (pageType) {
                // 时间
                100 -> TimeWidgetItems(providerItemId, type)
                101 -> VerticalTimeConfig(providerItemId, type)
                102 -> CountDownConfig(providerItemId, type)
                103 -> TimeCountDownConfig(providerItemId, type)
                // 天气
                0 -> Weather1x1Settings(providerItemId, type)
                1 -> WeatherCompactSettings(providerItemId, type)
                2 -> WeatherSettingsProvider(providerItemId, type)
                3 -> WeatherCityMenu(providerItemId, type)
                4 -> WeatherCityOptions(providerItemId, type)
                5 -> WeatherCityPanel2(providerItemId, type)
                6 -> WeatherCityPanel1(providerItemId, type)
                // Weather types 7 to 10 share one settings class; for example pageType 8 builds
                // WeatherWidgetSettings(itemId, 8).
                7,8,9,10 -> WeatherWidgetSettings(providerItemId, type)
                // 新闻
                200, 201 -> NewsWidgetGridStyle(providerItemId, type)
                202, 203 -> NewsWidgetSimpleConfig(providerItemId, type)
                204, 205 -> FeedCardH(providerItemId, type)
                206, 207 -> FeedCardI(providerItemId, type)
                208 -> SettingsItemProvider(providerItemId, type)
                209 -> NewsWidgetSettings2(providerItemId, type)
                210, 211 -> FeedCardK(providerItemId, type)
                212, 213 -> CardConfigProvider(providerItemId, type)
                214, 215 -> NewsWidgetSettings3(providerItemId, type)
                // FeedCardI and FeedCardH are each mapped from more than one range, so 206 and 216
                // both build FeedCardI.
                216, 217 -> FeedCardI(providerItemId, type)
                218 -> FeedCardH(providerItemId, type)
                219 -> DefaultWidgetSettings(providerItemId, type)
                // 待办
                300, 301 -> WidgetSettingsProvider(providerItemId, type)
                // 电池
                500, 501, 502 -> AppWidgetSettings(providerItemId, type)
                // 表情包
                400 -> ExpressSettings(providerItemId, type)
                // 卡片
                10000 -> FeedCardM(providerItemId, type)
                // 快捷
                600 -> QuickLaunchSettings(providerItemId, type)
                601 -> QuickLaunchPageSetting(providerItemId, type)
                602 -> QuickLaunchSetting(providerItemId, type)
                // 照片
                700 -> PhotoWidgetConfig2(providerItemId, type)
                701 -> PhotoWidgetConfig(providerItemId, type)

                else -> throw Exception(StringDecoder.decode(""))
            }

        settingPage = page
        // Only the first page's callback is kept; later calls reuse it even though the page itself
        // is rebuilt.
        if (externalListener == null) {
            externalListener = page.getConfig()
        }
        (viewBinding!! as ProgressSettingBinding).setting.bindItems(
            page.getItems(),
            settingListener,
        )
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so it already exists when
     * loadSettingPage binds items.
     */
    private val settingListener = object : AdCallback {
        // Opening an item only forwards the event; it does not refresh the preview.
        override fun onOpen(source: Activity,itemId: Int) {
            externalListener?.onOpen(source, itemId)
        }
        // Message changes refresh through the companion helper, which ends in the same refreshData
        // call as the other callbacks.
        override fun onMessage(source: Activity, itemId: Int, value: String) {
            externalListener?.onMessage(source, itemId, value)
            refreshDefault(this@WidgetSettingActivity)
        }
        override fun onFailure(source: Activity, itemId: Int, value: String) {
            externalListener?.onFailure(source, itemId, value)
            refreshData()
        }
        override fun onProgress(source: Activity, itemId: Int, value: Float) {
            externalListener?.onProgress(source, itemId, value)
            refreshData()
        }
        override fun onToggle(source: Activity, itemId: Int, value: Boolean) {
            externalListener?.onToggle(source, itemId, value)
            refreshData()
        }
        override fun onCount(source: Activity, itemId: Int, value: Int) {
            externalListener?.onCount(source, itemId, value)
            refreshData()
        }
    }

    /**
     * The page handles its own request codes first, then the preview is regenerated with any
     * result it stored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        settingPage?.onActivityResult(this, requestCode, resultCode, data)
        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the page stops later lifecycle forwarding; the banner, job and dialog are each
        // released and set to null.
        settingPage = null
        bannerAd?.destroy()
        bannerAd = null
        loadJob?.cancel()
        loadJob = null
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        const val DEFAULT_MODE = 0

        /**
         * Accessible from Java as a static method; it only calls refreshData on the given
         * activity.
         */
        @JvmStatic
        fun refreshDefault(
            activity: WidgetSettingActivity,
            discount: Boolean = false,
            mode: Int = DEFAULT_MODE,
        ) {
            activity.refreshData()
        }
    }
}
