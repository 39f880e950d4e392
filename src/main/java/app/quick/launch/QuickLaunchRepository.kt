/*
 * Reads per-widget quick-launch settings from MMKV, each stored under a decoded key prefix
 * followed by the widget id. loadItems parses the stored JSON with Gson. If nothing is stored,
 * parsing fails or the list is empty, it falls back to four built-in entries. The other helpers
 * read the title flag and the column count, or build settings rows whose defaults match those
 * reads.
 */
package app.quick.launch

import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.log.ErrorLogger as Logger
import app.storage.MmkvStore
import app.ui.cards.ItemList
import com.google.gson.reflect.TypeToken
import com.orange.widget.master.module.quick.bean.QuickLaunchBean

object QuickLaunchRepository {
    /**
     * The subclass captures List<QuickLaunchBean> so that Gson gets the element type at runtime.
     */
    class QuickLaunchListType : TypeToken<List<QuickLaunchBean>>()
    fun loadItems(widgetId: Int): List<QuickLaunchBean> {
        val json = MmkvStore.getString(StringDecoder.decode("") + widgetId, "")
        val items = mutableListOf<QuickLaunchBean>()
        if (json.isNotEmpty()) {
            try {
                val listType = QuickLaunchListType()
                val data = GsonHolder.gson.fromJson<List<QuickLaunchBean>>(
                    json,
                    listType.type
                )
                items.addAll(data)
            } catch (e: Exception) {
                // A malformed string is logged and swallowed, which leaves items empty so the
                // defaults below apply.
                Logger.error(e)
            }
        }

        // Default items if empty
        if (items.isEmpty()) {
            items.addAll(
                arrayOf(
                    QuickLaunchBean(100, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
                    QuickLaunchBean(101, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")),
                    QuickLaunchBean(201, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 1),
                    QuickLaunchBean(202, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 2)
                )
            )
        }
        return items
    }
    fun isTitleShown(widgetId: Int) =
        MmkvStore.isEnabled(StringDecoder.decode("") + widgetId, true)

    /**
     * The count is stored as a float and truncated, so 4.7 gives 4. The default of 4 matches the
     * slider's starting value.
     */
    fun getColumnCount(widgetId: Int) = MmkvStore.getFloat(StringDecoder.decode("") + widgetId, 4f).toInt()

    fun createSwitchItem(itemId: Int, widgetId: Int): ItemList.Item = ItemList.SwitchItem(itemId, StringDecoder.decode("") + widgetId, StringDecoder.decode(""), "", on = true)
    fun createTextItem(itemId: Int, description: String): ItemList.Item = ItemList.ToggleItem(itemId, "", StringDecoder.decode(""), description)
    /**
     * Column slider from 1 to 6 with scale 1, starting at 4.
     */
    fun createSliderItem(itemId: Int, widgetId: Int): ItemList.Item = ItemList.SliderItem(itemId, StringDecoder.decode("") + widgetId, StringDecoder.decode(""), "", minValue = 1f, maxValue = 6f, value = 4f, scale = 1f)
}
