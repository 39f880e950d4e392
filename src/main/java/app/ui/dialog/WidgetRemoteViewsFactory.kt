package app.ui.dialog

import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.ui.base.AbstractListWidget
import app.widget.catalog.WidgetCatalog
import kotlinx.coroutines.runBlocking

/**
 * Rows of a list widget: the list kind stored for the widget gives the count (getItemCount) and
 * each row (createItemView); on a data change the kind is looked up again and its refresh hook runs.
 */
class WidgetRemoteViewsFactory(private val appWidgetId: Int) : RemoteViewsService.RemoteViewsFactory {

    private var widget: AbstractListWidget? = null

    override fun onCreate() {
        loadWidget()
    }

    override fun onDataSetChanged() {
        loadWidget()
        widget?.let { runBlocking { it.isRefreshable() } }
    }

    private fun loadWidget() {
        val widgetType = WidgetCatalog.getWidgetType(appWidgetId)
        widget = (WidgetCatalog.createWidgetProvider(widgetType) as? AbstractListWidget)?.also {
            it.appWidgetId = appWidgetId
            it.widgetType = widgetType
        }
    }

    override fun onDestroy() {
        widget = null
    }

    override fun getCount(): Int = widget?.getItemCount() ?: 0

    override fun getViewAt(position: Int): RemoteViews? = widget?.createItemView(position)

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true
}
