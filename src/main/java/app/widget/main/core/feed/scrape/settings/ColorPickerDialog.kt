/*
 * Builds the settings list for one widget instance and reacts to its callbacks. getItems returns
 * items in a fixed order, each tagged with a numeric id and the widget id. getConfig returns a
 * callback whose onMessage acts only on id 99, the id given to the placeholder item, by writing
 * zero and an empty string to two keys that end in the widget id. Every other callback method does
 * nothing.
 */
package app.widget.main.core.feed.scrape.settings

import android.app.Activity
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import app.storage.MmkvStore
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.widget.catalog.WidgetStyles
import app.feed.scrape.NewsItemFactory
import com.orange.widget.master.MainApplication
import com.orange.widget.weibo.R
import java.util.LinkedList

class ColorPickerDialog(appWidgetId: Int, style: Int) :
    WidgetConfig(appWidgetId, style) {

    override fun getConfig() = object : AdCallback {
        override fun onMessage(activity: Activity, itemId: Int, action: String) {
            // With no else branch, any other itemId, such as 888 or the ids 0 to 13 below, is
            // silently ignored whatever the action.
            when(itemId) {
                99 -> {
                    // Reset the stored values for this widget
                    MmkvStore.putLong(StringDecoder.decode("") + appWidgetId, 0)
                    MmkvStore.putString(StringDecoder.decode("") + appWidgetId, "")
                }
            }
        }

        override fun onOpen(activity: Activity, itemId: Int) {
        }

        override fun onFailure(activity: Activity, itemId: Int, message: String) {
        }

        override fun onProgress(activity: Activity, itemId: Int, progress: Float) {
        }

        override fun onToggle(activity: Activity, itemId: Int, toggle: Boolean) {
        }

        override fun onCount(activity: Activity, itemId: Int, count: Int) {
        }
    }

    /**
     * The ids run 99, 888, 0, 11, 1, 2, 3, 12, 4, so the list order follows the add calls rather
     * than the ids.
     */
    override fun getItems(): List<ItemList.Item> = LinkedList<ItemList.Item>().apply {
        add(NewsItemFactory.createPlaceholder(99, appWidgetId))
        add(NewsItemFactory.createChoiceItem(888, appWidgetId, listOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")), StringDecoder.decode("")))
        add(WidgetStyles.createLabelItem(0, appWidgetId, Color.WHITE))
        add(WidgetStyles.createHighlightItem(11, appWidgetId, StringDecoder.decode("")))
        add(WidgetStyles.createTextItem(1, appWidgetId, 0f))
        add(WidgetStyles.createBannerItem(2, appWidgetId, 10f))
        // The tag colour is resolved from a resource through the application context each time the
        // list is built.
        add(WidgetStyles.createTagItem(3, appWidgetId, ContextCompat.getColor(MainApplication.getContext(), R.color.settings_tag_default), StringDecoder.decode("")))
        add(WidgetStyles.createOptionItem(12, appWidgetId))
        // 13f binds by the parameter name current rather than by position.
        add(WidgetStyles.createSliderItem(4, appWidgetId, current = 13f))
    }
}
