package app.widget.catalog

import android.content.pm.PackageInfo
import android.graphics.Color
import app.crypto2.StringDecoder
import app.ui.cards.ItemList
import app.common.utils.PackageUtils
import app.storage.MmkvStore
import com.orange.widget.master.MainApplication
import com.orange.widget.weibo.R
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * Reads and writes per-widget settings in MmkvStore and builds the settings rows that edit them.
 * Every getter and saveValue uses the key settingPrefix + appWidgetId, whatever kind of value it
 * holds. The getters turn stored numbers into colours, rounded sizes, alpha values or background
 * drawable resources. The row builders attach that same key to ItemList rows, except
 * createNoticeItem, which uses an empty key.
 */
object WidgetStyles {

    // the hidden colour is empty here: then the app's default widget text colour stands in
    var textColor = StringDecoder.decode("").let {
        // Computed once when the object is first used. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse. Because this is a var,
        // getThemeColor and the rows that default to it see any later assignment.
        if (it.isEmpty()) MainApplication.getContext().getColor(R.color.widget_text_default) else Color.parseColor(it)
    }

    // Decoded anew on every use.
    private val settingPrefix: String
        get() = StringDecoder.decode("")

    fun getWhiteColor(appWidgetId: Int) = getColor(appWidgetId, Color.WHITE)

    /**
     * textColor is read at call time, so a reassignment changes later defaults.
     */
    fun getThemeColor(appWidgetId: Int) = getColor(appWidgetId, textColor)

    fun getColor(appWidgetId: Int, defaultColor: Int) = MmkvStore.getInt(settingPrefix + appWidgetId, defaultColor)

    /**
     * Writes a string under the same key that the numeric getters read.
     */
    fun saveValue(appWidgetId: Int, value: String) {
        MmkvStore.putString(settingPrefix + appWidgetId, value)
    }

    fun getTextSize(appWidgetId: Int, defaultSize: Float): Float {
        return MmkvStore.getFloat(settingPrefix + appWidgetId, defaultSize)
    }

    /**
     * roundToInt rounds half up, so 12.5 gives 13 and 12.4 gives 12. It throws
     * IllegalArgumentException on NaN.
     */
    fun getCornerPercent(appWidgetId: Int, defaultRadiusPercent: Float): Int {
        val cornerPercent = MmkvStore.getFloat(settingPrefix + appWidgetId, defaultRadiusPercent)
        return cornerPercent.roundToInt()
    }

    fun getIconSize(appWidgetId: Int, defaultSize: Float): Int =
        MmkvStore.getFloat(settingPrefix + appWidgetId, defaultSize).roundToInt()

    // Turns a stored transparency percentage into an alpha value between 0 and 255.
    fun toAlpha(appWidgetId: Int, defaultRatio: Float): Int {
        // Nothing is clamped. A stored 20 gives (100 - 20) * 2.55 = 204, 0 gives 255 and 100 gives
        // 0. A stored value above 100 gives a negative result.
        val ratioPercent = 100 - MmkvStore.getFloat(settingPrefix + appWidgetId, defaultRatio)
        return (ratioPercent * 2.55).roundToInt()
    }

    /**
     * Only the multiples of 5 from 0 to 55 have their own drawable. Any other rounded value, such
     * as 12, a negative value or anything above 55, falls through to the 60 drawable.
     */
    fun getRadiusDrawable(appWidgetId: Int, defaultRadiusPercent: Float): Int = when (getCornerPercent(appWidgetId, defaultRadiusPercent)) {
        0 -> R.drawable.bg_widget_radius_0
        5 -> R.drawable.bg_widget_radius_5
        10 -> R.drawable.bg_widget_radius_10
        15 -> R.drawable.bg_widget_radius_15
        20 -> R.drawable.bg_widget_radius_20
        25 -> R.drawable.bg_widget_radius_25
        30 -> R.drawable.bg_widget_radius_30
        35 -> R.drawable.bg_widget_radius_35
        40 -> R.drawable.bg_widget_radius_40
        45 -> R.drawable.bg_widget_radius_45
        50 -> R.drawable.bg_widget_radius_50
        55 -> R.drawable.bg_widget_radius_55
        else -> R.drawable.bg_widget_radius_60
    }

    /**
     * The default corner percent is fixed at 10. A value of 0 reuses the plain radius-0
     * background, since a square corner needs no bottom-only variant.
     */
    fun getBottomRadiusDrawable(appWidgetId: Int): Int = when (getCornerPercent(appWidgetId, 10f)) {
        0 -> R.drawable.bg_widget_radius_0
        5 -> R.drawable.bg_widget_bottom_radius_5
        10 -> R.drawable.bg_widget_bottom_radius_10
        15 -> R.drawable.bg_widget_bottom_radius_15
        20 -> R.drawable.bg_widget_bottom_radius_20
        25 -> R.drawable.bg_widget_bottom_radius_25
        30 -> R.drawable.bg_widget_bottom_radius_30
        35 -> R.drawable.bg_widget_bottom_radius_35
        40 -> R.drawable.bg_widget_bottom_radius_40
        45 -> R.drawable.bg_widget_bottom_radius_45
        50 -> R.drawable.bg_widget_bottom_radius_50
        55 -> R.drawable.bg_widget_bottom_radius_55
        else -> R.drawable.bg_widget_bottom_radius_60
    }

    /**
     * Same mapping and default of 10 as getBottomRadiusDrawable, but with the top-only drawables.
     */
    fun getTopRadiusDrawable(appWidgetId: Int): Int = when (getCornerPercent(appWidgetId, 10f)) {
        0 -> R.drawable.bg_widget_radius_0
        5 -> R.drawable.bg_widget_top_radius_5
        10 -> R.drawable.bg_widget_top_radius_10
        15 -> R.drawable.bg_widget_top_radius_15
        20 -> R.drawable.bg_widget_top_radius_20
        25 -> R.drawable.bg_widget_top_radius_25
        30 -> R.drawable.bg_widget_top_radius_30
        35 -> R.drawable.bg_widget_top_radius_35
        40 -> R.drawable.bg_widget_top_radius_40
        45 -> R.drawable.bg_widget_top_radius_45
        50 -> R.drawable.bg_widget_top_radius_50
        55 -> R.drawable.bg_widget_top_radius_55
        else -> R.drawable.bg_widget_top_radius_60
    }

    // Looks up the installed package whose name is stored under the given appWidgetId.
    fun getInstalledPackage(appWidgetId: Int): PackageInfo? {
        // Any exception from the store, the application lookup or the package listing is logged
        // and gives null. Otherwise the result is the first match in the sorted list, or null when
        // no package matches.
        try {
            val packageName = MmkvStore.getString(settingPrefix + appWidgetId)
            val context = MainApplication.getInstance()
            val packages = PackageUtils.getSortedPackages(context)
            for (app in packages) {
                if (app.packageName == packageName) return app
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return null
    }

    /**
     * Reads the same key and type as getColor.
     */
    fun getTintColor(appWidgetId: Int, defaultColor: Int) = MmkvStore.getInt(settingPrefix + appWidgetId, defaultColor)

    /**
     * Index -1 is passed as the row's index.
     */
    fun createIndexItem(itemId: Int, appWidgetId: Int, desc: String = StringDecoder.decode("")): ItemList.Item =
        ItemList.IndexItem(itemId, "$settingPrefix$appWidgetId", desc, "", index = -1)

    /**
     * By default the slider runs from 0 to 60 and starts at 14.
     */
    fun createSliderItem(itemId: Int, appWidgetId: Int, max: Float = 60f, current: Float = 14f,
                         desc: String = StringDecoder.decode("")): ItemList.Item =
        ItemList.SliderItem(itemId, "$settingPrefix$appWidgetId", desc, "", minValue = 0f, maxValue = max,
            value = current)

    /**
     * The 0 to 60 range covers the corner percentages that getRadiusDrawable maps.
     */
    fun createBannerItem(itemId: Int, appWidgetId: Int, current: Float): ItemList.Item =
        ItemList.SliderItem(itemId, "$settingPrefix$appWidgetId", StringDecoder.decode(""), "", minValue = 0f, maxValue = 60f, value = current,
            scale = 5f, visible = true, selectable = true)

    /**
     * The 0 to 100 range matches the percentage that toAlpha converts.
     */
    fun createTextItem(itemId: Int, appWidgetId: Int, value: Float): ItemList.Item =
        ItemList.SliderItem(itemId, "$settingPrefix$appWidgetId", StringDecoder.decode(""), StringDecoder.decode(""),
            minValue = 0f, maxValue = 100f, value = value, selectable = true)

    /**
     * The lower bound is 20, not 0 as in the other sliders.
     */
    fun createCardItem(itemId: Int, appWidgetId: Int, max: Float = 80f, current: Float = 40f): ItemList.Item =
        ItemList.SliderItem(itemId, "$settingPrefix$appWidgetId", StringDecoder.decode(""), "", minValue = 20f, maxValue = max, value = current,
            visible = true)

    /**
     * The tag resource goes into the index field, and -1 is the default when none is given.
     */
    fun createTagItem(itemId: Int, appWidgetId: Int, tagResource: Int = -1, tag: String = StringDecoder.decode("")): ItemList.Item =
        ItemList.IndexItem(itemId, "$settingPrefix$appWidgetId", tag, "", index = tagResource)

    fun createLabelItem(itemId: Int, appWidgetId: Int, tagResource: Int): ItemList.Item =
        ItemList.IndexItem(itemId, "$settingPrefix$appWidgetId", StringDecoder.decode(""), "", index = tagResource)

    /**
     * The index takes whatever textColor holds at call time.
     */
    fun createHighlightItem(itemId: Int, appWidgetId: Int, tag: String): ItemList.Item =
        ItemList.IndexItem(itemId, "$settingPrefix$appWidgetId", tag, "", index = textColor)

    fun createIconItem(itemId: Int, appWidgetId: Int, color: Int): ItemList.Item =
        ItemList.IndexItem(itemId, "$settingPrefix$appWidgetId", "", "", index = color)

    /**
     * Only the starting value and description change here; the maximum stays at 60.
     */
    fun createSubtitleItem(itemId: Int, appWidgetId: Int, defaultTextSize: Float = 14f,
                           title: String = ""): ItemList.Item =
        createSliderItem(itemId, appWidgetId, current = defaultTextSize, desc = title)

    /**
     * Runs from 0 to 30 and starts at 0.
     */
    fun createMarginItem(itemId: Int, appWidgetId: Int): ItemList.Item =
        createSliderItem(itemId, appWidgetId, max = 30f, current = 0f)

    /**
     * The empty key ties this toggle row to no widget.
     */
    fun createNoticeItem(itemId: Int, description: String): ItemList.Item =
        ItemList.ToggleItem(itemId, "", StringDecoder.decode(""), description)

    // The rows the settings pages name besides the ones above: a colour (IndexItem with its default
    // colour), a size stepper (createSliderItem) or an icon-size slider (SliderItem shown as a slider).
    fun createColorItem(itemId: Int, appWidgetId: Int, color: Int = textColor): ItemList.Item =
        ItemList.IndexItem(itemId, "$settingPrefix$appWidgetId", StringDecoder.decode(""), "", index = color)

    /**
     * Both this and createSpacerItem pass the colour straight through to createColorItem.
     */
    fun createTextColorItem(itemId: Int, appWidgetId: Int, color: Int = textColor): ItemList.Item = createColorItem(itemId, appWidgetId, color)

    fun createSpacerItem(itemId: Int, appWidgetId: Int, color: Int): ItemList.Item = createColorItem(itemId, appWidgetId, color)

    /**
     * Always starts the colour at white.
     */
    fun createDividerItem(itemId: Int, appWidgetId: Int): ItemList.Item = createColorItem(itemId, appWidgetId, Color.WHITE)

    /**
     * Keeps createSliderItem's 0 to 60 range.
     */
    fun createTitleItem(itemId: Int, appWidgetId: Int, textSize: Float = 14f, title: String = StringDecoder.decode("")): ItemList.Item =
        createSliderItem(itemId, appWidgetId, current = textSize, desc = title)

    fun createTextSizeItem(itemId: Int, appWidgetId: Int, defaultSize: Float = 14f, title: String = StringDecoder.decode("")): ItemList.Item =
        createTitleItem(itemId, appWidgetId, defaultSize, title)

    fun createFontSizeItem(itemId: Int, appWidgetId: Int, textSize: Float): ItemList.Item = createTitleItem(itemId, appWidgetId, textSize)

    fun createDetailItem(itemId: Int, appWidgetId: Int, textSize: Float): ItemList.Item = createTitleItem(itemId, appWidgetId, textSize)

    /**
     * A call with only two arguments resolves to this Float overload, because the Int overload has
     * no default for color.
     */
    fun createIconItem(itemId: Int, appWidgetId: Int, defaultValue: Float = 14f): ItemList.Item = createTitleItem(itemId, appWidgetId, defaultValue)

    /**
     * Uses a starting size of 14 and the default title.
     */
    fun createOptionItem(itemId: Int, appWidgetId: Int): ItemList.Item = createTitleItem(itemId, appWidgetId)

    /**
     * The starting value is fixed at 40 whatever max is, so a max below 40 makes the start exceed
     * the maximum.
     */
    fun createSeekItem(itemId: Int, appWidgetId: Int, max: Float = 60f): ItemList.Item =
        ItemList.SliderItem(itemId, "$settingPrefix$appWidgetId", StringDecoder.decode(""), "", minValue = 20f, maxValue = max, value = 40f,
            visible = true)

    /**
     * Unlike createSeekItem, max must be given.
     */
    fun createChartItem(itemId: Int, appWidgetId: Int, max: Float): ItemList.Item = createSeekItem(itemId, appWidgetId, max)
}
