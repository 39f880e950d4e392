/*
 * Lists the settings items for the count-down card: a hint, a checkbox, the shared style items
 * from WidgetStyles, two sliders ranging from 8 to 60, and a switch. Each item's storage key is a
 * decoded prefix plus appWidgetId, so settings are kept per widget instance. ItemList collects the
 * items, and its items list is returned.
 */
package app.widget.calendar.widget

import android.graphics.Color
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.ui.cards.ItemList
import app.widget.catalog.WidgetStyles

class CountDownConfig(appWidgetId: Int, widgetType: Int) :
    WidgetConfig(appWidgetId, widgetType) {
    /** 构建配置项编辑页所需的列表项集合。 */
    override fun getItems(): List<ItemList.Item> {
        val items = ItemList()

        items.addItem(
            ItemList.HintItem(
                0,
                StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""),
                hint = ""
            )
        )
        items.addItem(
            ItemList.CheckItem(
                1,
                StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""),
                hint = ""
            )
        )
        items.addItem(WidgetStyles.createLabelItem(2, appWidgetId, Color.WHITE))
        // Ids are passed explicitly and do not follow call order (10 comes after 2, 11 after 6, 5
        // after 7), so moving a call changes no id. Every id from 0 to 11 is already taken, so a
        // new item needs a number outside that range.
        items.addItem(
            WidgetStyles.createHighlightItem(
                10,
                appWidgetId,
                StringDecoder.decode("")
            )
        )
        items.addItem(WidgetStyles.createTextItem(3, appWidgetId, 0F))
        items.addItem(WidgetStyles.createBannerItem(4, appWidgetId, 10F))
        items.addItem(
            WidgetStyles.createSliderItem(
                6,
                appWidgetId,
                max = 30F,
                desc = StringDecoder.decode("")
            )
        )
        items.addItem(WidgetStyles.createTitleItem(11, appWidgetId))
        items.addItem(
            WidgetStyles.createColorItem(
                7,
                appWidgetId,
                WidgetStyles.textColor
            )
        )
        // This slider starts at 36 within the 8 to 60 range; the id-9 slider below has the same
        // range but starts at 14.
        items.addItem(
            ItemList.SliderItem(
                5,
                StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""),
                hint = "",
                minValue = 8f,
                maxValue = 60f,
                value = 36f
            )
        )
        items.addItem(
            ItemList.SwitchItem(
                8,
                StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""),
                hint = "",
                on = true
            )
        )
        items.addItem(
            ItemList.SliderItem(
                9,
                StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""),
                hint = "",
                minValue = 8f,
                maxValue = 60f,
                value = 14F
            )
        )

        return items.items
    }
}
