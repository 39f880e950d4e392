/*
 * Keeps a registry of home-screen widget kinds, keyed by an integer type, where each key maps to a
 * WidgetSpec with two grid dimensions, a decoded title, a handler class and a preview image. The
 * registry is filled lazily on first use. Placed widget ids are gathered from AppWidgetManager
 * across the AppWidget provider and thirty numbered provider classes, then pruned of the ids that
 * MmkvStore holds as excluded. The type of each placed id is read from MmkvStore under a decoded
 * key prefix followed by the id, and -1 means no type is stored. The count, filter and lookup
 * methods all rely on this id-to-type pairing, and the per-type getters supply defaults when a
 * type has no spec.
 */
package app.widget.catalog

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import app.crypto2.StringDecoder as Crypto
import app.news.zhihu.widget.BaiduFeaturedCard
import app.news.zhihu.widget.BaiduNewsCard
import app.news.zhihu.widget.BilibiliCard
import app.news.zhihu.widget.BaseCard
import app.news.zhihu.widget.DouyinCard
import app.news.zhihu.widget.NewsWidgetCompactHighlighted
import app.news.zhihu.widget.NewsWidgetCompactStyle
import app.news.zhihu.widget.NewsWidgetStyle
import app.news.zhihu.widget.NewsWidgetStyleHighlighted
import app.news.zhihu.widget.OlympicsCard
import app.news.zhihu.widget.PairedNewsWidget
import app.news.zhihu.widget.StickyCard
import app.news.zhihu.widget.StickyDouyinCard
import app.news.zhihu.widget.WeiboListWidget
import app.news.zhihu.widget.WeiboWidgetBase
import app.news.zhihu.widget.ZhiHuDailyWidget
import app.news.zhihu.widget.ZhihuDailyCard
import app.news.zhihu.widget.ZhihuFeaturedCard
import app.news.zhihu.widget.ZhihuNewsCard
import app.news.zhihu.widget.ZhihuNewsWidget
import app.news.zhihu.widget.ZhihuPairedNewsWidget
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.ui.dialog.WidgetSpec
import app.weather.widget.Weather1x1Widget
import app.weather.widget.Weather2x1Widget
import app.weather.widget.Weather2x2ForecastWidget
import app.weather.widget.Weather2x2StyleWidget
import app.weather.widget.Weather2x2Widget
import app.weather.widget.Weather3x1Widget
import app.weather.widget.Weather4x2RemoteViewsProvider
import app.weather.widget.WeatherForecast2x1Widget
import app.weather.widget.WeatherForecastDate2x1Widget
import app.weather.widget.WeatherWithTime2x1Widget
import app.weather.widget.WeatherWithTime3x1Widget
import app.widget.battery.view.BatteryDetailView
import app.widget.battery.view.BatteryRingView
import app.widget.battery.view.BatteryTextView
import app.widget.calendar.widget.CountDownWidget
import app.widget.calendar.widget.TimeCountDownWidget
import app.widget.calendar.widget.TimeVerticalWidget
import app.widget.calendar.widget.TimeWidget
import app.widget.express.ExpressWidget
import app.widget.photo.PhotoWidgetFactory
import app.widget.photo.PhotoWidgetView
import app.widget.placeholder.SkeletonRemoteViewsProvider
import app.widget.quick.QuickLaunchGridViews
import app.widget.quick.QuickLaunchSingleViews
import app.widget.quick.QuickLaunchWidgetBuilder
import app.widget.todo.factory.PairedTodoRemoteViewsFactory
import app.widget.todo.factory.TodoRemoteViewsFactory
import app.widget.transit.TransitWidgetView
import com.orange.widget.master.module.setting.WidgetSettingActivity
import com.orange.widget.master.widget.AppWidget
import com.orange.widget.master.widget.oppo.ColorOsAppWidget1
import com.orange.widget.master.widget.oppo.ColorOsAppWidget10
import com.orange.widget.master.widget.oppo.ColorOsAppWidget11
import com.orange.widget.master.widget.oppo.ColorOsAppWidget12
import com.orange.widget.master.widget.oppo.ColorOsAppWidget13
import com.orange.widget.master.widget.oppo.ColorOsAppWidget14
import com.orange.widget.master.widget.oppo.ColorOsAppWidget15
import com.orange.widget.master.widget.oppo.ColorOsAppWidget16
import com.orange.widget.master.widget.oppo.ColorOsAppWidget17
import com.orange.widget.master.widget.oppo.ColorOsAppWidget18
import com.orange.widget.master.widget.oppo.ColorOsAppWidget19
import com.orange.widget.master.widget.oppo.ColorOsAppWidget2
import com.orange.widget.master.widget.oppo.ColorOsAppWidget20
import com.orange.widget.master.widget.oppo.ColorOsAppWidget21
import com.orange.widget.master.widget.oppo.ColorOsAppWidget22
import com.orange.widget.master.widget.oppo.ColorOsAppWidget23
import com.orange.widget.master.widget.oppo.ColorOsAppWidget24
import com.orange.widget.master.widget.oppo.ColorOsAppWidget25
import com.orange.widget.master.widget.oppo.ColorOsAppWidget26
import com.orange.widget.master.widget.oppo.ColorOsAppWidget27
import com.orange.widget.master.widget.oppo.ColorOsAppWidget28
import com.orange.widget.master.widget.oppo.ColorOsAppWidget29
import com.orange.widget.master.widget.oppo.ColorOsAppWidget3
import com.orange.widget.master.widget.oppo.ColorOsAppWidget30
import com.orange.widget.master.widget.oppo.ColorOsAppWidget4
import com.orange.widget.master.widget.oppo.ColorOsAppWidget5
import com.orange.widget.master.widget.oppo.ColorOsAppWidget6
import com.orange.widget.master.widget.oppo.ColorOsAppWidget7
import com.orange.widget.master.widget.oppo.ColorOsAppWidget8
import com.orange.widget.master.widget.oppo.ColorOsAppWidget9
import com.orange.widget.weibo.R

/**
 * As a Kotlin object, this holds one catalog map and one set of id lists per process, shared by
 * every caller.
 */
object WidgetCatalog {

    /**
     * Maps a type key to its spec. It stays empty until getWidgetInfos first fills it, under a
     * lock on the map itself.
     */
    private val widgetInfos = ArrayMap<Int, WidgetSpec>()

    // Drops the ids stored as excluded from the given list
    fun removeExcludedIds(list: java.util.ArrayList<Int>): List<Int> {
        // If the stored array is missing or reading it throws any exception, the result is an
        // empty list, so nothing is removed.
        val ids = try {
            MmkvStore.getIntArray(Crypto.decode("")).toList()
        } catch (e: Exception) {
            emptyList()
        }
        // Each stored id removes only its first occurrence. For example, list [5, 7, 5] with
        // stored [5] becomes [7, 5]. The list passed in is changed in place and returned as the
        // same object.
        for (id in ids) {
            list.remove(id)
        }
        return list

    }

    /**
     * These lists group type keys by their hundreds. basicIds covers 0 through 10, which is eleven
     * keys and matches the specs filled in getWidgetInfos.
     */
    val basicIds = (0..10).toList()
    val group100Ids = (100..103).toList()
    val group500Ids = (500..502).toList()
    @JvmField
    val emptyIds = ArrayList((200..219).toList())
    val group300Ids = (300..301).toList()
    /**
     * Single-value ranges, so each of these two lists holds exactly one key. Key 8888888 is in no
     * group list.
     */
    val group400Ids = (400..400).toList()
    val group10000Ids = (10000..10000).toList()
    val group600Ids = (600..602).toList()
    val group700Ids = (700..701).toList()


    /**
     * Asks AppWidgetManager for the ids bound to each provider class in a fixed order and
     * concatenates them, so the result is ordered by provider first. The application context is
     * used both for the manager and for every ComponentName.
     */
    fun loadAppWidgetIds(context: Context): List<Int> {
        val appContext = context.applicationContext
        val appWidgetManager = AppWidgetManager.getInstance(appContext)
        val ids = mutableListOf<Int>()
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, AppWidget::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget1::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget2::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget3::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget4::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget5::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget6::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget7::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget8::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget9::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget10::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget11::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget12::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget13::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget14::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget15::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget16::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget17::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget18::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget19::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget20::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget21::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget22::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget23::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget24::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget25::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget26::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget27::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget28::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget29::class.java)).toList())
        ids.addAll(appWidgetManager.getAppWidgetIds(ComponentName(appContext, ColorOsAppWidget30::class.java)).toList())
        // The cast relies on mutableListOf producing a java.util.ArrayList. Removal changes ids in
        // place, which is why the returned list can be ignored here.
        removeExcludedIds(ids as ArrayList<Int>)
        return ids

    }

    /**
     * Fills the map on the first call and returns the same shared instance on every call. The
     * emptiness check sits inside the synchronized block, so callers racing on the first call fill
     * the map only once. Each WidgetSpec takes the key, two grid dimensions, a decoded title, the
     * handler class and a preview resource. For example, key 10 is 4 by 2 with
     * Weather4x2RemoteViewsProvider.
     */
    fun getWidgetInfos(): ArrayMap<Int, WidgetSpec> {
        return widgetInfos.also { map ->
            synchronized(map) {
                if (map.isEmpty()) {
                    map[0] = WidgetSpec(0, 1, 1, Crypto.decode(""), Weather1x1Widget::class.java, R.mipmap.preview_0)
                    map[1] = WidgetSpec(1, 2, 1, Crypto.decode(""), Weather2x1Widget::class.java, R.mipmap.preview_1)
                    map[2] = WidgetSpec(2, 3, 1, Crypto.decode(""), Weather3x1Widget::class.java, R.mipmap.preview_2)
                    map[3] = WidgetSpec(3, 2, 1, Crypto.decode(""), WeatherForecast2x1Widget::class.java, R.mipmap.preview_3)
                    map[4] = WidgetSpec(4, 2, 1, Crypto.decode(""), WeatherForecastDate2x1Widget::class.java, R.mipmap.preview_4)
                    map[5] = WidgetSpec(5, 3, 1, Crypto.decode(""), WeatherWithTime3x1Widget::class.java, R.mipmap.preview_5)
                    map[6] = WidgetSpec(6, 2, 1, Crypto.decode(""), WeatherWithTime2x1Widget::class.java, R.mipmap.preview_6)


                    map[7] = WidgetSpec(7, 2, 2, Crypto.decode(""), Weather2x2Widget::class.java, R.mipmap.preview_7)
                    map[8] = WidgetSpec(8, 2, 2, Crypto.decode(""), Weather2x2ForecastWidget::class.java, R.mipmap.preview_8)
                    map[9] = WidgetSpec(9, 2, 2, Crypto.decode(""), Weather2x2StyleWidget::class.java, R.mipmap.preview_9)
                    map[10] = WidgetSpec(10, 4, 2, Crypto.decode(""), Weather4x2RemoteViewsProvider::class.java, R.mipmap.preview_10)

                    map[100] = WidgetSpec(100, 3, 1, Crypto.decode(""), TimeWidget::class.java, R.mipmap.preview_100)
                    map[101] = WidgetSpec(101, 1, 2, Crypto.decode(""), TimeVerticalWidget::class.java, R.mipmap.preview_101)
                    map[102] = WidgetSpec(102, 1, 1, Crypto.decode(""), CountDownWidget::class.java, R.mipmap.preview_102)
                    map[103] = WidgetSpec(103, 3, 1, Crypto.decode(""), TimeCountDownWidget::class.java, R.mipmap.preview_103)

                    map[200] = WidgetSpec(200, 4, 3, Crypto.decode(""), NewsWidgetStyle::class.java, R.mipmap.preview_200)
                    map[201] = WidgetSpec(201, 4, 3, Crypto.decode(""), NewsWidgetStyleHighlighted::class.java, R.mipmap.preview_201)
                    map[202] = WidgetSpec(202, 4, 3, Crypto.decode(""), NewsWidgetCompactStyle::class.java, R.mipmap.preview_202)
                    map[203] = WidgetSpec(203, 4, 3, Crypto.decode(""), NewsWidgetCompactHighlighted::class.java, R.mipmap.preview_203)
                    map[204] = WidgetSpec(204, 4, 3, Crypto.decode(""), BilibiliCard::class.java, R.mipmap.preview_204)
                    map[205] = WidgetSpec(205, 4, 3, Crypto.decode(""), PairedNewsWidget::class.java, R.mipmap.preview_205)
                    map[206] = WidgetSpec(206, 4, 3, Crypto.decode(""), ZhihuNewsWidget::class.java, R.mipmap.preview_206)
                    map[207] = WidgetSpec(207, 4, 3, Crypto.decode(""), ZhihuPairedNewsWidget::class.java, R.mipmap.preview_207)
                    map[208] = WidgetSpec(208, 4, 3, Crypto.decode(""), WeiboWidgetBase::class.java, R.mipmap.preview_208)
                    map[209] = WidgetSpec(209, 4, 3, Crypto.decode(""), WeiboListWidget::class.java, R.mipmap.preview_209)
                    map[210] = WidgetSpec(210, 4, 3, Crypto.decode(""), DouyinCard::class.java, R.mipmap.preview_210)
                    map[211] = WidgetSpec(211, 4, 3, Crypto.decode(""), StickyDouyinCard::class.java, R.mipmap.preview_211)
                    map[212] = WidgetSpec(212, 4, 3, Crypto.decode(""), BaiduNewsCard::class.java, R.mipmap.preview_212)
                    map[213] = WidgetSpec(213, 4, 3, Crypto.decode(""), BaiduFeaturedCard::class.java, R.mipmap.preview_213)
                    map[214] = WidgetSpec(214, 4, 3, Crypto.decode(""), BaseCard::class.java, R.mipmap.preview_214)
                    map[215] = WidgetSpec(215, 4, 3, Crypto.decode(""), StickyCard::class.java, R.mipmap.preview_215)
                    map[216] = WidgetSpec(216, 4, 3, Crypto.decode(""), ZhihuNewsCard::class.java, R.mipmap.preview_206)
                    map[217] = WidgetSpec(217, 4, 3, Crypto.decode(""), ZhihuFeaturedCard::class.java, R.mipmap.preview_207)
                    map[218] = WidgetSpec(218, 4, 3, Crypto.decode(""), ZhiHuDailyWidget::class.java, R.mipmap.preview_218)
                    map[219] = WidgetSpec(219, 4, 3, Crypto.decode(""), ZhihuDailyCard::class.java, R.mipmap.preview_219)
                    map[10000] = WidgetSpec(10000, 4, 3, Crypto.decode(""), OlympicsCard::class.java, R.mipmap.preview_10000)

                    map[300] = WidgetSpec(300, 4, 2, Crypto.decode(""), TodoRemoteViewsFactory::class.java, R.mipmap.preview_300)
                    map[301] = WidgetSpec(301, 4, 2, Crypto.decode(""), PairedTodoRemoteViewsFactory::class.java, R.mipmap.preview_301)

                    map[400] = WidgetSpec(400, 4, 2, Crypto.decode(""), ExpressWidget::class.java, R.mipmap.preview_400)

                    map[500] = WidgetSpec(500, 1, 1, Crypto.decode(""), BatteryRingView::class.java, R.mipmap.preview_500)
                    map[501] = WidgetSpec(501, 2, 2, Crypto.decode(""), BatteryTextView::class.java, R.mipmap.preview_501)
                    map[502] = WidgetSpec(502, 2, 1, Crypto.decode(""), BatteryDetailView::class.java, R.mipmap.preview_502)
                    map[600] = WidgetSpec(600, 4, 1, Crypto.decode(""), QuickLaunchWidgetBuilder::class.java, R.mipmap.preview_600)
                    map[601] = WidgetSpec(601, 4, 1, Crypto.decode(""), QuickLaunchGridViews::class.java, R.mipmap.preview_601)
                    map[602] = WidgetSpec(602, 2, 1, Crypto.decode(""), QuickLaunchSingleViews::class.java, R.mipmap.preview_602)
                    map[700] = WidgetSpec(700, 3, 3, Crypto.decode(""), PhotoWidgetFactory::class.java, R.mipmap.preview_700)
                    map[701] = WidgetSpec(701, 3, 3, Crypto.decode(""), PhotoWidgetView::class.java, R.mipmap.preview_700)
                    // Key 8888888 falls outside every id group list and uses the same
                    // unknown-widget icon that getWidgetIconRes returns for missing types.
                    map[8888888] = WidgetSpec(8888888, 4, 2, Crypto.decode(""), SkeletonRemoteViewsProvider::class.java, R.mipmap.ic_unknown_widget)
                }
            }
        }

    }

    /**
     * Counts the ids whose stored type is anything other than the -1 default. For example, ids [4,
     * 9] where only 4 has a stored type of 203 gives 1. A value stored as exactly -1 counts as
     * absent.
     */
    fun countValidIds(ids: List<Int>): Int {
        return ids.count {
            MmkvStore.getInt(Crypto.decode("") + it, -1) != -1
        }
    }


    /**
     * Starts from all placed ids. A type of -1 skips filtering and returns every id, while any
     * other type keeps only the ids whose stored type equals it. For example, type 300 keeps only
     * ids stored as 300.
     */
    fun filterIdsByType(context: Context, type: Int): List<Int> {
        val appContext = context.applicationContext
        val ids = loadAppWidgetIds(appContext)
        val matching = ArrayList(ids)
        if (type != -1) {
            val filtered = matching.filter { id -> MmkvStore.getInt(Crypto.decode("") + id, -1) == type }
            matching.clear()
            matching.addAll(filtered)
        }
        // Exclusions are applied again after filtering, which reads the stored array a second
        // time.
        removeExcludedIds(matching)
        return matching
    }

    /**
     * An empty types list returns every placed id, not none. Otherwise an id is kept when its
     * stored type is in the list, so an id with no stored type is left out unless -1 is itself
     * listed.
     */
    fun filterIdsByList(context: Context, types: List<Int>): List<Int> {
        val appContext = context.applicationContext
        val ids = loadAppWidgetIds(appContext)
        val matching = ArrayList(ids)
        if (types.isNotEmpty()) {
            val filtered = matching.filter { id -> MmkvStore.getInt(Crypto.decode("") + id, -1) in types }
            matching.clear()
            matching.addAll(filtered)
        }
        removeExcludedIds(matching)
        return matching
    }

    /**
     * The widget id and page type travel as two extras under decoded keys, and the receiving
     * screen needs the same keys to read them. FLAG_ACTIVITY_NEW_TASK is needed because the
     * context may not be an Activity, for example a widget provider's context.
     */
    fun createSettingIntent(context: Context, widgetId: Int, pageType: Int): Intent {
        return Intent(context, WidgetSettingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Crypto.decode(""), widgetId)
            .putExtra(Crypto.decode(""), pageType)
    }

    /**
     * Adds CLEAR_TASK and CLEAR_TOP on top of NEW_TASK, so the settings screen starts in a fresh
     * task instead of stacking onto an existing one.
     */
    fun createSettingPendingIntent(context: Context, widgetId: Int, pageType: Int): PendingIntent {
        val intent = createSettingIntent(context, widgetId, pageType)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The random request code, drawn from 0 through Int.MAX_VALUE, makes each call's
        // PendingIntent distinct in practice. This means FLAG_UPDATE_CURRENT will not overwrite
        // the extras of a PendingIntent made for another widget. Android 12 and above require an
        // explicit mutability flag, and FLAG_IMMUTABLE supplies it.
        return PendingIntent.getActivity(
            context,
            (0..Int.MAX_VALUE).random(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Types with no spec, including the -1 returned by getWidgetType, fall back to
     * TransitWidgetView. newInstance needs an accessible no-argument constructor and throws if
     * construction fails. The cast throws ClassCastException if the chosen class is not a
     * WidgetBase.
     */
    fun createWidgetProvider(type: Int): WidgetBase {
        val spec = getWidgetInfos()[type]
        var handlerClass = spec?.handlerClass
        if (handlerClass == null) {
            handlerClass = TransitWidgetView::class.java
        }
        return handlerClass.newInstance() as WidgetBase
    }

    /**
     * Returns a decoded default string when the type has no spec.
     */
    fun getWidgetTitle(type: Int): String {
        val spec = getWidgetInfos()[type]
        return spec?.title ?: Crypto.decode("")
    }

    /**
     * Types with no spec get ic_unknown_widget, the same icon as the 8888888 placeholder entry.
     */
    fun getWidgetIconRes(type: Int): Int {
        val spec = getWidgetInfos()[type]
        return spec?.previewIconRes ?: R.mipmap.ic_unknown_widget
    }

    /**
     * Returns the type stored for a placed widget id, or -1 when none is stored. Passing that
     * result to the type-based getters yields their defaults.
     */
    fun getWidgetType(widgetId: Int): Int {
        return MmkvStore.getInt(Crypto.decode("") + widgetId, -1)
    }

    /**
     * Returns true only for the six listed values, which match catalog type keys 7, 8, 9, 10, 209
     * and 701. A new array is built on every call.
     */
    fun isSpecialWidget(widgetId: Int): Boolean {
        return widgetId in arrayOf(209, 701, 7, 8, 9, 10)
    }


}
