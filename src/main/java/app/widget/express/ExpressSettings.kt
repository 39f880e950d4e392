/*
 * Builds the settings rows for one express widget and reacts to edits made in them. getItems fills
 * an ItemList with a picker at key 20, two hints, the shared style rows from WidgetStyles and two
 * switches. The picker's options are the keys of ExpressCodes.codes. Its current choice is found
 * by turning the stored value back into its key. The callback from getConfig logs messages and
 * failures. For key 20 it maps the chosen key to its value in ExpressCodes.codes and stores it
 * under a key ending in appWidgetId, which is what the picker reads back the next time.
 */
package app.widget.express

import android.app.Activity
import android.graphics.Color
import app.crypto2.StringDecoder
import app.express.ExpressCodes
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import app.text.StringAppender
import app.widget.catalog.WidgetStyles

class ExpressSettings(appWidgetId: Int, widgetType: Int)
    : WidgetConfig(appWidgetId, widgetType) {

    override fun getItems(): List<ItemList.Item> {
        val list = ItemList()
        val id = appWidgetId
        // Copies the map's keys in iteration order; first() throws NoSuchElementException when
        // ExpressCodes.codes is empty, so the map must hold at least one entry.
        val groups = ArrayList(ExpressCodes.codes.keys)
        // The selection is derived by reverse lookup: the stored value goes through findKeyByValue
        // to get the key shown in the picker. This is the opposite of the codes[selectedValue]
        // step in onFailure.
        list.addItem(
            ItemList.TagItem(
                20,
                "",
                StringDecoder.decode(""),
                ExpressCodes.findKeyByValue(
                    MmkvStore.getString(StringDecoder.decode("") + id)
                ),
                0,
                groups,
                groups.first()
            )
        )
        list.addItem(
            ItemList.HintItem(
                21,
                StringDecoder.decode("") + id,
                StringDecoder.decode(""),
                ""
            )
        )
        list.addItem(
            ItemList.HintItem(
                22,
                StringDecoder.decode("") + id,
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // The shared style rows come from WidgetStyles, each built from its row key and this
        // widget's id; the last argument differs per row.
        list.addItem(WidgetStyles.createLabelItem(0, id, Color.WHITE))
        list.addItem(WidgetStyles.createHighlightItem(11, id, StringDecoder.decode("")))
        list.addItem(WidgetStyles.createTextItem(1, id, 0f))
        list.addItem(WidgetStyles.createBannerItem(2, id, 10f))
        list.addItem(
            WidgetStyles.createIconItem(
                3,
                id,
                WidgetStyles.textColor
            )
        )
        list.addItem(
            WidgetStyles.createSubtitleItem(
                12,
                id
            )
        )
        list.addItem(
            WidgetStyles.createMarginItem(
                4,
                id
            )
        )
        // The last argument is true for this switch and false for the next one. This matches the
        // true and false defaults that ExpressWidget passes to MmkvStore.isEnabled for its header
        // and footer.
        list.addItem(
            ItemList.SwitchItem(
                7,
                StringDecoder.decode("") + id,
                StringDecoder.decode(""),
                "",
                0,
                true
            )
        )
        list.addItem(
            ItemList.SwitchItem(
                8,
                StringDecoder.decode("") + id,
                StringDecoder.decode(""),
                "",
                0,
                false
            )
        )
        return list.items
    }

    /**
     * A new anonymous callback is built on every call; only onMessage and onFailure have bodies.
     */
    override fun getConfig(): AdCallback =
        object : AdCallback {

            override fun onOpen(
                context: Activity,
                key: Int
            ) {

            }

            override fun onToggle(
                context: Activity,
                key: Int,
                value: Boolean
            ) {

            }

            override fun onCount(
                context: Activity,
                key: Int,
                value: Int
            ) {

            }

            override fun onProgress(
                context: Activity,
                key: Int,
                value: Float
            ) {

            }

            override fun onMessage(
                context: Activity,
                key: Int,
                value: String
            ) {
                StringAppender.logEvent(
                    "",
                    context, "", value
                )
            }

            override fun onFailure(
                context: Activity,
                key: Int,
                selectedValue: String
            ) {
                StringAppender.logEvent(
                    "",
                    context, "",
                    selectedValue
                )
                // Only the picker row persists its choice. If selectedValue is not a key of
                // ExpressCodes.codes, the let block is skipped and the stored value stays as it
                // was.
                if (key == 20) {
                    ExpressCodes.codes[selectedValue]?.let {
                        MmkvStore.putString(
                            StringDecoder.decode("") + appWidgetId, it
                        )
                    }
                }
            }
        }
}
