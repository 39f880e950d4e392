/*
 * Lists the settings items for the vertical time card in a LinkedList, which keeps insertion
 * order. It holds only the shared WidgetStyles label, text, banner, slider and colour items,
 * without the hint and checkbox that the count-down configs add.
 */
package app.widget.calendar.widget

import android.graphics.Color
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.ui.cards.ItemList
import app.widget.catalog.WidgetStyles
import java.util.LinkedList

/**
 * 竖排时间卡片的配置项编辑页。
 */
class VerticalTimeConfig(appWidgetId: Int, widgetType: Int) :
    WidgetConfig(appWidgetId, widgetType) {
    /** 构建配置项编辑页所需的列表项集合。 */
    override fun getItems(): List<ItemList.Item> {
        val items: MutableList<ItemList.Item> = LinkedList()
        // Ids start at 1 and skip 4, so 0 and 4 are free. The slider's maximum is 30, as in the
        // count-down configs.
        items.add(WidgetStyles.createLabelItem(1, appWidgetId, Color.WHITE))
        items.add(
            WidgetStyles.createTextItem(
                2,
                appWidgetId,
                100F
            )
        )
        items.add(
            WidgetStyles.createBannerItem(
                3,
                appWidgetId,
                10F
            )
        )
        items.add(
            WidgetStyles.createSliderItem(
                5,
                appWidgetId,
                max = 30F,
                desc = StringDecoder.decode("")
            )
        )
        items.add(
            WidgetStyles.createColorItem(
                6,
                appWidgetId
            )
        )
        return items
    }
}
