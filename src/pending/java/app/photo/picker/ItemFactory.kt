package app.photo.picker

import app.crypto2.StringDecoder
import app.ui.cards.ItemList

object ItemFactory {
    fun createProgressItem(id: Int, index: Int, value: Float = 0f): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), StringDecoder.decode(""), min = 0f, max = 100f, value = value, isLabel = true, showValue = true)
    }
    fun createCounterItem(id: Int, index: Int, color: Int = -1): ItemList.Item {
        return ItemList.IndexItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", textColor = color, enabled = true)
    }
    fun createTextInputItem(id: Int, index: Int, text: String = ""): ItemList.Item {
        return ItemList.ToggleItem(id, "", StringDecoder.decode(""), text)
    }
    fun createStepItem(id: Int, index: Int, color: Int = 15): ItemList.Item {
        return ItemList.CountItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", -1, true, color)
    }
    fun createChoiceItem(id: Int, index: Int, title: String = StringDecoder.decode("")): ItemList.Item {
        return ItemList.TagItem(id, StringDecoder.decode("") + index, title, options = listOf(StringDecoder.decode(""), StringDecoder.decode("")), selected = StringDecoder.decode(""))
    }
    fun createToggleItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SwitchItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", checked = false, enabled = true)
    }
    fun createSeekItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", min = 0f, max = 20f, value = 3f, step = 1f, isLabel = true)
    }
    fun createRangeItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), "", min = 0f, max = 100f, value = 10f, step = 1f, isLabel = true, showValue = true)
    }
    fun createSliderItem(id: Int, index: Int): ItemList.Item {
        return ItemList.SliderItem(id, StringDecoder.decode("") + index, StringDecoder.decode(""), StringDecoder.decode(""), min = 0f, max = 100f, value = 70f, step = 10f, showValue = true)
    }
}
