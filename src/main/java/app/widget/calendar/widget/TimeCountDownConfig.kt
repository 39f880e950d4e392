/*
 * Lists the settings items for the one-line count-down card in a LinkedList, which keeps insertion
 * order. The list holds a hint and a checkbox from TextItemFactory, the shared WidgetStyles items,
 * and a slider ranging from 8 to 60 that starts at 14.
 */
package app.widget.calendar.widget

import android.graphics.Color
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.ui.cards.ItemList
import app.widget.calendar.items.TextItemFactory
import app.widget.catalog.WidgetStyles
import java.util.LinkedList

/**
 * 单行倒数日卡片的配置项编辑页。
 */
class TimeCountDownConfig(appWidgetId: Int, widgetType: Int) :
    WidgetConfig(appWidgetId, widgetType) {
    /** 构建配置项编辑页所需的列表项集合。 */
    override fun getItems(): List<ItemList.Item> {
        val items: MutableList<ItemList.Item> = LinkedList()
        items.add(
            TextItemFactory.newOptionItem(0, appWidgetId)
        )
        items.add(TextItemFactory.newTextItem(1, appWidgetId))
        items.add(WidgetStyles.createLabelItem(2, appWidgetId, Color.WHITE))
        // This passes 100 where the two-line count-down config passes 0 for the same id-3 item.
        items.add(
            WidgetStyles.createTextItem(
                3,
                appWidgetId,
                100F
            )
        )
        items.add(
            WidgetStyles.createBannerItem(
                4,
                appWidgetId,
                10F
            )
        )
        // Ids run from 0 to 8 with 5 left unused.
        items.add(
            WidgetStyles.createSliderItem(
                6,
                appWidgetId,
                max = 30F,
                desc = StringDecoder.decode("")
            )
        )
        items.add(
            WidgetStyles.createColorItem(
                7,
                appWidgetId
            )
        )
        items.add(
            TextItemFactory.newSliderItem(8, appWidgetId, 14F)
        )
        return items
    }
}
