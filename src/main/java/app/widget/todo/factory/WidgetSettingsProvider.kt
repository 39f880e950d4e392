package app.widget.todo.factory

import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.widget.catalog.WidgetStyles
import app.ui.cards.ItemList.Item
import app.ui.cards.ItemList.SwitchItem
import java.util.LinkedList

class WidgetSettingsProvider(
        appWidgetId: Int, widgetType: Int
) : WidgetConfig(appWidgetId, widgetType) {

    override fun getItems(): List<Item> {
        val res = LinkedList<Item>()
        res.add(WidgetStyles.createLabelItem(0, appWidgetId, -1))
        res.add(WidgetStyles.createHighlightItem(11, appWidgetId, StringDecoder.decode("")))
        res.add(WidgetStyles.createTextItem(1, appWidgetId, 0f))
        res.add(WidgetStyles.createBannerItem(2, appWidgetId, 10f))
        res.add(WidgetStyles.createTagItem(3, appWidgetId, WidgetStyles.textColor))

        res.add(WidgetStyles.createIndexItem(12, appWidgetId))
        res.add(WidgetStyles.createCardItem(4, appWidgetId))
        // Both switch keys are suffixed with appWidgetId, so each widget instance keeps its own
        // value. Their on values, true then false, match the defaults that createHeader and
        // createFooter pass to MmkvStore.isEnabled.
        res.add(SwitchItem(7, StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""), "", on = true))
        res.add(SwitchItem(8, StringDecoder.decode("") + appWidgetId,
                StringDecoder.decode(""), "", on = false))
        return res
    }

}
