/*
 * Lists the configuration items for the time widget, each tied to appWidgetId, with starting
 * values that match the fallbacks TimeWidget uses when it draws.
 */
package app.widget.calendar.widget

import android.graphics.Color
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.ui.cards.ItemList.Item
import app.ui.cards.ItemList.SliderItem
import app.widget.catalog.WidgetStyles
import java.util.LinkedList

class TimeWidgetItems(appWidgetId: Int, widgetType: Int) :
    WidgetConfig(appWidgetId, widgetType) {
    override fun getItems(): MutableList<Item> {
        // Items are shown in insertion order, and the first argument of each is its numeric id.
        val items: MutableList<Item> = LinkedList()
        items.add(WidgetStyles.createLabelItem(1, appWidgetId, Color.WHITE))
        items.add(WidgetStyles.createTextItem(2, appWidgetId, 100f))
        items.add(WidgetStyles.createBannerItem(3, appWidgetId, 10f))
        // The slider runs from 8f to 60f and starts at 40f, saved under the prefix plus
        // appWidgetId key that TimeWidget reads for the txt_time size.
        items.add(
            SliderItem(
                5, StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""), "",
                minValue = 8f, maxValue = 60f, value = 40f
            )
        )

        // The 14f default matches the size TimeWidget applies to txt_heels and txt_day_of_year.
        items.add(
            WidgetStyles.createTextSizeItem(
                6,
                appWidgetId, defaultSize = 14f, title = StringDecoder.decode("")
            )
        )

        items.add(WidgetStyles.createTextColorItem(7, appWidgetId))
        return items
    }
}
