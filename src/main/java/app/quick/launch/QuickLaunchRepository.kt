package app.quick.launch

import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.log.ErrorLogger as Logger
import app.storage.MmkvStore
import app.ui.cards.ItemList
import com.google.gson.reflect.TypeToken
import com.orange.widget.master.module.quick.bean.QuickLaunchBean

object QuickLaunchRepository {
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
    fun isWidgetEnabled(widgetId: Int) =
        MmkvStore.isEnabled(StringDecoder.decode("") + widgetId, true)

    fun toPx(dp: Int) = MmkvStore.getFloat(StringDecoder.decode("") + dp, 4f).toInt()

    fun createSwitchItem(i: Int, id: Int): ItemList.Item = ItemList.SwitchItem(i, StringDecoder.decode("") + id, StringDecoder.decode(""), "", on = true)
    fun createTextItem(i: Int, id: String): ItemList.Item = ItemList.ToggleItem(i, "", StringDecoder.decode(""), id)
    fun createSliderItem(i: Int, id: Int): ItemList.Item = ItemList.SliderItem(i, StringDecoder.decode("") + id, StringDecoder.decode(""), "", minValue = 1f, maxValue = 6f, value = 4f, scale = 1f)
}
