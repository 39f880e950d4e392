/*
 * Settings-side companion to a widget: it holds the id and type and offers overridable hooks for
 * items, an AdCallback, activity results and start and stop.
 */
package app.ui.base

import android.content.Intent
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import com.orange.widget.master.module.setting.WidgetSettingActivity

open class WidgetConfig(
    open var appWidgetId: Int, open var widgetType: Int) {
    open fun getItems(): List<ItemList.Item> = throw NullPointerException()

    open fun getConfig(): AdCallback? = null

    open fun onActivityResult(
        activity: WidgetSettingActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

    }


    open fun onStart() {


    }

    open fun onStop() {
    }
}
