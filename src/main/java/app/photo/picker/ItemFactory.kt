package app.photo.picker

import app.crypto2.StringDecoder
import app.ui.cards.ItemList

object ItemFactory {
    fun createProgressItem(id: Int, index: Int, value: Float = 0f): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), StringDecoder.decode(""), minValue = 0f, maxValue = 100f, value = value, visible = true, selectable = true)
    }
    fun createCounterItem(id: Int, index: Int, color: Int = -1): ItemList.Item {
        return ItemList.IndexItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", index = color, selectable = true)
    }
    fun createTextInputItem(id: Int, index: Int, text: String = ""): ItemList.Item {
        return ItemList.ToggleItem(id, "", StringDecoder.decode(""), text)
    }
    fun createStepItem(id: Int, index: Int, color: Int = 15): ItemList.Item {
        return ItemList.CountItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", -1, true, color)
    }
    fun createChoiceItem(id: Int, index: Int, title: String = StringDecoder.decode("")): ItemList.Item {
        return ItemList.TagItem(id, StringDecoder.decode("") + index, title, tags = arrayListOf(StringDecoder.decode(""), StringDecoder.decode("")), label = StringDecoder.decode(""))
    }
    fun createToggleItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SwitchItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", on = false, selectable = true)
    }
    fun createSeekItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", minValue = 0f, maxValue = 20f, value = 3f, scale = 1f, visible = true)
    }
    fun createRangeItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", minValue = 0f, maxValue = 100f, value = 10f, scale = 1f, visible = true, selectable = true)
    }
    fun createSliderItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), StringDecoder.decode(""), minValue = 0f, maxValue = 100f, value = 70f, scale = 10f, selectable = true)
    }
}
