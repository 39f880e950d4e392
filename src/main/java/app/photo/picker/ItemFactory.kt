/*
 * Builds preset ItemList settings rows, each wrapping one concrete item type with fixed bounds,
 * defaults and decoded labels. Most factories append appWidgetId to a decoded key prefix, so the
 * same control is stored separately for each widget instance.
 */
package app.photo.picker

import app.crypto2.StringDecoder
import app.ui.cards.ItemList

object ItemFactory {
    fun createProgressItem(id: Int, appWidgetId: Int, value: Float = 0f): ItemList.Item {
        // A slider from 0 to 100 that starts at value, which defaults to 0. Both text fields are
        // decoded.
        return ItemList.SliderItem(id, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), StringDecoder.decode(""), minValue = 0f, maxValue = 100f, value = value, visible = true, selectable = true)
    }
    fun createCounterItem(id: Int, appWidgetId: Int, color: Int = -1): ItemList.Item {
        return ItemList.IndexItem(id, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "", index = color, selectable = true)
    }
    fun createTextInputItem(id: Int, appWidgetId: Int, text: String = ""): ItemList.Item {
        // Unlike the other factories, this one ignores appWidgetId and passes an empty key, so the
        // row carries only a decoded title and the given text.
        return ItemList.ToggleItem(id, "", StringDecoder.decode(""), text)
    }
    fun createStepItem(id: Int, appWidgetId: Int, count: Int = 15): ItemList.Item {
        // The -1 and true arguments are passed by position before count, which defaults to 15.
        return ItemList.CountItem(id, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "", -1, true, count)
    }
    fun createChoiceItem(id: Int, appWidgetId: Int, title: String = StringDecoder.decode("")): ItemList.Item {
        // Offers two fixed decoded tags. If the caller omits title, a decoded default is used.
        return ItemList.TagItem(id, StringDecoder.decode("") + appWidgetId, title, tags = arrayListOf(StringDecoder.decode(""), StringDecoder.decode("")), label = StringDecoder.decode(""))
    }
    fun createToggleItem(id: Int, appWidgetId: Int): ItemList.Item {
        return ItemList.SwitchItem(id, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "", on = false, selectable = true)
    }
    fun createSeekItem(id: Int, appWidgetId: Int): ItemList.Item {
        // Range 0 to 20, starting at 3 with scale 1. This is the only slider here that leaves
        // selectable unset.
        return ItemList.SliderItem(id, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "", minValue = 0f, maxValue = 20f, value = 3f, scale = 1f, visible = true)
    }
    fun createRangeItem(id: Int, appWidgetId: Int): ItemList.Item {
        // Range 0 to 100, starting at 10 with scale 1.
        return ItemList.SliderItem(id, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), "", minValue = 0f, maxValue = 100f, value = 10f, scale = 1f, visible = true, selectable = true)
    }
    fun createSliderItem(id: Int, appWidgetId: Int): ItemList.Item {
        // Starts at 70 with scale 10. This is the only slider here that leaves visible unset.
        return ItemList.SliderItem(id, StringDecoder.decode("") + appWidgetId, StringDecoder.decode(""), StringDecoder.decode(""), minValue = 0f, maxValue = 100f, value = 70f, scale = 10f, selectable = true)
    }
}
