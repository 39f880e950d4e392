/*
 * Base type every widget builder extends: it holds the widget id and type and produces its
 * RemoteViews in a suspending call.
 */
package app.ui.base

import android.content.Context
import android.widget.RemoteViews
import java.util.concurrent.ExecutionException

abstract class WidgetBase {
    open var appWidgetId: Int = -1
    open var widgetType: Int = -1

    @Throws(InterruptedException::class, ExecutionException::class)
    abstract suspend fun createViews(context: Context): RemoteViews
}
