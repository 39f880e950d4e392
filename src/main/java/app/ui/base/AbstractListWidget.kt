/*
 * Builds the RemoteViews for a list widget: a root layout with optional header and footer slots, a
 * collection view fed by one of thirty numbered service classes, a broadcast click template and
 * per-widget style values. Subclasses supply the header, footer, item count and item views, and
 * createViews puts them together. The service is chosen under a lock on WidgetCatalog, and
 * MmkvStore records which widget id holds each service, so two live widgets are not handed the
 * same one. The inherited appWidgetId keys the service binding, the PendingIntent request code and
 * every style lookup.
 */
package app.ui.base

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.orange.widget.master.MainApplication
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.master.widget.AppWidgetServices1
import com.orange.widget.master.widget.AppWidgetServices10
import com.orange.widget.master.widget.AppWidgetServices11
import com.orange.widget.master.widget.AppWidgetServices12
import com.orange.widget.master.widget.AppWidgetServices13
import com.orange.widget.master.widget.AppWidgetServices14
import com.orange.widget.master.widget.AppWidgetServices15
import com.orange.widget.master.widget.AppWidgetServices16
import com.orange.widget.master.widget.AppWidgetServices17
import com.orange.widget.master.widget.AppWidgetServices18
import com.orange.widget.master.widget.AppWidgetServices19
import com.orange.widget.master.widget.AppWidgetServices2
import com.orange.widget.master.widget.AppWidgetServices20
import com.orange.widget.master.widget.AppWidgetServices21
import com.orange.widget.master.widget.AppWidgetServices22
import com.orange.widget.master.widget.AppWidgetServices23
import com.orange.widget.master.widget.AppWidgetServices24
import com.orange.widget.master.widget.AppWidgetServices25
import com.orange.widget.master.widget.AppWidgetServices26
import com.orange.widget.master.widget.AppWidgetServices27
import com.orange.widget.master.widget.AppWidgetServices28
import com.orange.widget.master.widget.AppWidgetServices29
import com.orange.widget.master.widget.AppWidgetServices3
import com.orange.widget.master.widget.AppWidgetServices30
import com.orange.widget.master.widget.AppWidgetServices4
import com.orange.widget.master.widget.AppWidgetServices5
import com.orange.widget.master.widget.AppWidgetServices6
import com.orange.widget.master.widget.AppWidgetServices7
import com.orange.widget.master.widget.AppWidgetServices8
import com.orange.widget.master.widget.AppWidgetServices9
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.orange.widget.weibo.R

abstract class AbstractListWidget : WidgetBase() {
    /**
     * Zero rows by default; subclasses that show items override this together with createItemView.
     */
    open fun getItemCount(): Int = 0

    /**
     * The default ignores index and inflates the same layout from the application's package for
     * every row.
     */
    open fun createItemView(index: Int): RemoteViews? = RemoteViews(MainApplication.getInstance().packageName, 2131492927)

    /**
     * Returning null from either method leaves that slot collapsed, because createViews hides both
     * slots first and fills and shows only the ones with a non-null view.
     */
    abstract fun createHeader(context: Context): RemoteViews?
    abstract fun createFooter(context: Context): RemoteViews?

    open suspend fun isRefreshable(): Boolean = false



    /**
     * Builds a fresh RemoteViews on each call and fills it in order: header and footer, service
     * binding, adapter and empty view, click template, then style setters.
     */
    override suspend fun createViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, 2131492930)

        // Header and footer are both built before any slot is touched, so a subclass exception
        // here leaves no partly filled views.
        val headerView: RemoteViews? = createHeader(context)
        val footerView: RemoteViews? = createFooter(context)

        // Set default visibility
        views.setViewVisibility(2131296648, View.GONE)
        // Both slots start GONE so a null header or footer needs no extra branch.
        views.setViewVisibility(2131296574, View.GONE)

        if (headerView != null) {
            // Clearing first drops whatever the layout already placed in the container, so only
            // the supplied header is shown.
            views.removeAllViews(2131296648)
            views.addView(2131296648, headerView)
            views.setViewVisibility(2131296648, View.VISIBLE)
        }

        if (footerView != null) {
            // Same clear-add-show order as the header.
            views.removeAllViews(2131296574)
            views.addView(2131296574, footerView)
            views.setViewVisibility(2131296574, View.VISIBLE)
        }


        // Services: pick the first service that is free or already bound to this widget
        val serviceClass = synchronized(WidgetCatalog) {
            // A stored binding counts as taken only while its widget id is still in this list, so
            // ids of deleted widgets free their service.
            val widgetIds = WidgetCatalog.filterIdsByType(context, -1)

            // mapOf keeps insertion order, so the loop tries AppWidgetServices1 first and
            // AppWidgetServices30 last.
            val serviceMap = mapOf(
                AppWidgetServices1::class.java.simpleName to AppWidgetServices1::class.java,
                AppWidgetServices2::class.java.simpleName to AppWidgetServices2::class.java,
                AppWidgetServices3::class.java.simpleName to AppWidgetServices3::class.java,
                AppWidgetServices4::class.java.simpleName to AppWidgetServices4::class.java,
                AppWidgetServices5::class.java.simpleName to AppWidgetServices5::class.java,
                AppWidgetServices6::class.java.simpleName to AppWidgetServices6::class.java,
                AppWidgetServices7::class.java.simpleName to AppWidgetServices7::class.java,
                AppWidgetServices8::class.java.simpleName to AppWidgetServices8::class.java,
                AppWidgetServices9::class.java.simpleName to AppWidgetServices9::class.java,
                AppWidgetServices10::class.java.simpleName to AppWidgetServices10::class.java,
                AppWidgetServices11::class.java.simpleName to AppWidgetServices11::class.java,
                AppWidgetServices12::class.java.simpleName to AppWidgetServices12::class.java,
                AppWidgetServices13::class.java.simpleName to AppWidgetServices13::class.java,
                AppWidgetServices14::class.java.simpleName to AppWidgetServices14::class.java,
                AppWidgetServices15::class.java.simpleName to AppWidgetServices15::class.java,
                AppWidgetServices16::class.java.simpleName to AppWidgetServices16::class.java,
                AppWidgetServices17::class.java.simpleName to AppWidgetServices17::class.java,
                AppWidgetServices18::class.java.simpleName to AppWidgetServices18::class.java,
                AppWidgetServices19::class.java.simpleName to AppWidgetServices19::class.java,
                AppWidgetServices20::class.java.simpleName to AppWidgetServices20::class.java,
                AppWidgetServices21::class.java.simpleName to AppWidgetServices21::class.java,
                AppWidgetServices22::class.java.simpleName to AppWidgetServices22::class.java,
                AppWidgetServices23::class.java.simpleName to AppWidgetServices23::class.java,
                AppWidgetServices24::class.java.simpleName to AppWidgetServices24::class.java,
                AppWidgetServices25::class.java.simpleName to AppWidgetServices25::class.java,
                AppWidgetServices26::class.java.simpleName to AppWidgetServices26::class.java,
                AppWidgetServices27::class.java.simpleName to AppWidgetServices27::class.java,
                AppWidgetServices28::class.java.simpleName to AppWidgetServices28::class.java,
                AppWidgetServices29::class.java.simpleName to AppWidgetServices29::class.java,
                AppWidgetServices30::class.java.simpleName to AppWidgetServices30::class.java
            )

            // Stays null if every service is held by another live widget.
            var componentClass: Class<out Any>? = null

            // Example: this widget is 9, Services1 is bound to live widget 7 and Services2 stores
            // -1; Services1 is skipped, 9 is written for Services2 and Services2 is returned. A
            // service already bound to 9 is picked again only if no earlier service in the order
            // is free.
            for (serviceName in serviceMap.keys) {
                val boundWidgetId = MmkvStore.getWidgetServiceId(serviceName, -1)
                // Skip only when all three hold: a binding exists, its widget is still present and
                // it is not this widget.
                if (boundWidgetId != -1 && widgetIds.contains(boundWidgetId) && boundWidgetId != appWidgetId) continue
                // The claim is written inside the lock, so a concurrent build for another widget
                // sees it and moves on.
                MmkvStore.setWidgetServiceId(serviceName, appWidgetId)
                componentClass = serviceMap[serviceName]
                break
            }
            // The chosen class is used for the adapter intent, which carries appWidgetId as an
            // extra; when it is null the adapter intent passed is null.
            return@synchronized componentClass
        }


        // Adapter
        views.setRemoteAdapter(
            2131297004,
            if (serviceClass != null) Intent(context, serviceClass).putExtra(StringDecoder.decode(""), appWidgetId) else null
        )

        // Empty view
        views.setEmptyView(2131297004, R.id.widget_list_empty_view)

        // Click Listener
        views.setPendingIntentTemplate(
            2131297004,
            PendingIntent.getBroadcast(
                context,
                appWidgetId,
                Intent(context, AppWidgetReceiver::class.java)
                    .setPackage(context.packageName)

                    .setAction(StringDecoder.decode("")),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        )

        // Widget style
        val textColor = WidgetStyles.getColor(appWidgetId, Color.WHITE)

        // Corner drawable and alpha are looked up by appWidgetId, like the text colour above.
        val backgroundRes = WidgetStyles.getRadiusDrawable(appWidgetId, 10f)
        val backgroundAlpha = WidgetStyles.toAlpha(appWidgetId, 0.00f)


        // Each setInt names a view method that RemoteViews invokes with the int when the views are
        // applied, so the decoded name must be an int setter on that view.
        views.setInt(2131297706, StringDecoder.decode(""), backgroundRes)
        views.setInt(2131297706, StringDecoder.decode(""), textColor)

        views.setInt(2131297706, StringDecoder.decode(""), backgroundAlpha)

        // The click template uses appWidgetId as its request code, so each widget keeps its own
        // PendingIntent, and it is FLAG_MUTABLE so the fill-in intents of list items can be merged
        // into it.
        return views
    }


}
