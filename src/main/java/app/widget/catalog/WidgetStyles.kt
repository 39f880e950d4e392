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

object WidgetStyles {

    // the hidden colour is empty here: then the app's default widget text colour stands in
    var textColor = StringDecoder.decode("").let {
        if (it.isEmpty()) MainApplication.getContext().getColor(R.color.widget_text_default) else Color.parseColor(it)
    }

    // Decoded anew on every use.
    private val settingPrefix: String
        get() = StringDecoder.decode("")

    fun getWhiteColor(key: Int) = getColor(key, Color.WHITE)

    fun getThemeColor(key: Int) = getColor(key, textColor)

    fun getColor(key: Int, defaultColor: Int) = MmkvStore.getInt(settingPrefix + key, defaultColor)

    fun saveValue(key: Int, value: String) {
        MmkvStore.putString(settingPrefix + key, value)
    }

    fun getRatio(key: Int, defaultRatio: Float): Float {
        return MmkvStore.getFloat(settingPrefix + key, defaultRatio)
    }

    fun getCornerPercent(key: Int, defaultRadiusPercent: Float): Int {
        val tenCorner = MmkvStore.getFloat(settingPrefix + key, defaultRadiusPercent)
        return tenCorner.roundToInt()
    }

    fun getRoundedValue(key: Int, defaultRatio: Float): Int =
        MmkvStore.getFloat(settingPrefix + key, defaultRatio).roundToInt()

    // Turns a stored transparency percentage into an alpha value between 0 and 255.
    fun toAlpha(key: Int, defaultRatio: Float): Int {
        val ratioPercent = 100 - MmkvStore.getFloat(settingPrefix + key, defaultRatio)
        return (ratioPercent * 2.55).roundToInt()
    }

    fun getRadiusDrawable(key: Int, defaultRadiusPercent: Float): Int = when (getCornerPercent(key, defaultRadiusPercent)) {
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

    fun getBottomRadiusDrawable(key: Int): Int = when (getCornerPercent(key, 10f)) {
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

    fun getTopRadiusDrawable(key: Int): Int = when (getCornerPercent(key, 10f)) {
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

    // Looks up the installed package whose name is stored under the given key.
    fun getInstalledPackage(key: Int): PackageInfo? {
        try {
            val widget = MmkvStore.getString(settingPrefix + key)
            val context = MainApplication.getInstance()
            val packages = PackageUtils.getSortedPackages(context)
            for (app in packages) {
                if (app.packageName == widget) return app
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return null
    }

    fun getTintColor(key: Int, defaultColor: Int) = MmkvStore.getInt(settingPrefix + key, defaultColor)

    fun createIndexItem(key: Int, resource: Int, desc: String = StringDecoder.decode("")): ItemList.Item =
        ItemList.IndexItem(key, "$settingPrefix$resource", desc, "", index = -1)

    fun createSliderItem(key: Int, resource: Int, to: Float = 60f, current: Float = 14f,
                         desc: String = StringDecoder.decode("")): ItemList.Item =
        ItemList.SliderItem(key, "$settingPrefix$resource", desc, "", minValue = 0f, maxValue = to,
            value = current)

    fun createBannerItem(key: Int, resource: Int, current: Float): ItemList.Item =
        ItemList.SliderItem(key, "$settingPrefix$resource", StringDecoder.decode(""), "", minValue = 0f, maxValue = 60f, value = current,
            scale = 5f, visible = true, selectable = true)

    fun createTextItem(key: Int, resource: Int, value: Float): ItemList.Item =
        ItemList.SliderItem(key, "$settingPrefix$resource", StringDecoder.decode(""), StringDecoder.decode(""),
            minValue = 0f, maxValue = 100f, value = value, selectable = true)

    fun createCardItem(key: Int, resource: Int, from: Float = 80f, to: Float = 40f): ItemList.Item =
        ItemList.SliderItem(key, "$settingPrefix$resource", StringDecoder.decode(""), "", minValue = 20f, maxValue = from, value = to,
            visible = true)

    fun createTagItem(key: Int, resource: Int, tagResource: Int = -1, tag: String = StringDecoder.decode("")): ItemList.Item =
        ItemList.IndexItem(key, "$settingPrefix$resource", tag, "", index = tagResource)

    fun createLabelItem(key: Int, resource: Int, tagResource: Int): ItemList.Item =
        ItemList.IndexItem(key, "$settingPrefix$resource", StringDecoder.decode(""), "", index = tagResource)

    fun createHighlightItem(key: Int, resource: Int, tag: String): ItemList.Item =
        ItemList.IndexItem(key, "$settingPrefix$resource", tag, "", index = textColor)

    fun createIconItem(key: Int, resource: Int, color: Int): ItemList.Item =
        ItemList.IndexItem(key, "$settingPrefix$resource", "", "", index = color)

    fun createSubtitleItem(key: Int, resource: Int, defaultTextSize: Float = 14f,
                           title: String = ""): ItemList.Item =
        createSliderItem(key, resource, current = defaultTextSize, desc = title)

    fun createMarginItem(key: Int, resource: Int): ItemList.Item =
        createSliderItem(key, resource, to = 30f, current = 0f)

    fun createNoticeItem(key: Int, description: String): ItemList.Item =
        ItemList.ToggleItem(key, "", StringDecoder.decode(""), description)

    // The rows the settings pages name besides the ones above: a colour (IndexItem with its default
    // colour), a size stepper (createSliderItem) or an icon-size slider (SliderItem shown as a slider).
    fun createColorItem(key: Int, resource: Int, color: Int = textColor): ItemList.Item =
        ItemList.IndexItem(key, "$settingPrefix$resource", StringDecoder.decode(""), "", index = color)

    fun createTextColorItem(key: Int, resource: Int, color: Int = textColor): ItemList.Item = createColorItem(key, resource, color)

    fun createSpacerItem(key: Int, resource: Int, color: Int): ItemList.Item = createColorItem(key, resource, color)

    fun createDividerItem(key: Int, resource: Int): ItemList.Item = createColorItem(key, resource, Color.WHITE)

    fun createTitleItem(key: Int, resource: Int, textSize: Float = 14f, title: String = StringDecoder.decode("")): ItemList.Item =
        createSliderItem(key, resource, current = textSize, desc = title)

    fun createTextSizeItem(key: Int, resource: Int, defaultSize: Float = 14f, title: String = StringDecoder.decode("")): ItemList.Item =
        createTitleItem(key, resource, defaultSize, title)

    fun createFontSizeItem(key: Int, resource: Int, textSize: Float): ItemList.Item = createTitleItem(key, resource, textSize)

    fun createDetailItem(key: Int, resource: Int, textSize: Float): ItemList.Item = createTitleItem(key, resource, textSize)

    fun createIconItem(key: Int, resource: Int, defaultValue: Float = 14f): ItemList.Item = createTitleItem(key, resource, defaultValue)

    fun createOptionItem(key: Int, resource: Int): ItemList.Item = createTitleItem(key, resource)

    fun createSeekItem(key: Int, resource: Int, to: Float = 60f): ItemList.Item =
        ItemList.SliderItem(key, "$settingPrefix$resource", StringDecoder.decode(""), "", minValue = 20f, maxValue = to, value = 40f,
            visible = true)

    fun createChartItem(key: Int, resource: Int, to: Float): ItemList.Item = createSeekItem(key, resource, to)
}
