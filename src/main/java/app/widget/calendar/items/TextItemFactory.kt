/*
 * Builds the checkbox, hint and slider list items that the calendar card config pages share. Each
 * item's key is a decoded prefix followed by the widget id, so every widget instance keeps its own
 * values.
 */
package app.widget.calendar.items

import androidx.annotation.FloatRange
import app.crypto2.StringDecoder
import app.ui.cards.ItemList

/**
 * 日历类卡片配置页中共用的列表项工厂。
 */
object TextItemFactory {

    /** 复选框文本项 */
    fun newTextItem(id: Int, appWidgetId: Int): ItemList.Item {
        return ItemList.CheckItem(
            id,
            StringDecoder.decode("") + appWidgetId,
            StringDecoder.decode(""),
            hint = ""
        )
    }

    /** 提示项 */
    fun newOptionItem(id: Int, appWidgetId: Int): ItemList.Item {
        return ItemList.HintItem(
            id,
            StringDecoder.decode("") + appWidgetId,
            StringDecoder.decode(""),
            hint = ""
        )
    }

    /** 滑动条项，取值范围 8 到 60 */
    fun newSliderItem(
        id: Int,
        appWidgetId: Int,
        @FloatRange(from = 8.0, to = 60.0) value: Float
    ): ItemList.Item {
        // FloatRange is only checked by lint, so a value outside 8 to 60 still reaches the slider;
        // minValue and maxValue set the slider's track.
        return ItemList.SliderItem(
            id,
            StringDecoder.decode("") + appWidgetId,
            StringDecoder.decode(""),
            hint = "",
            minValue = 8f,
            maxValue = 60f,
            value = value
        )
    }
}
