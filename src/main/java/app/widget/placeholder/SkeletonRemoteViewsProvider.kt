/*
 * Builds a placeholder layout for a widget whose real content is not shown yet. Both card
 * containers are made visible, and each one gets one item view whose text comes from a decoded
 * string. The two run blocks keep each itemViews local, so the second card gets a separate
 * RemoteViews.
 */
package app.widget.placeholder

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.ui.base.WidgetBase
import com.orange.widget.weibo.R

class SkeletonRemoteViewsProvider : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        val vs = RemoteViews(context.getPackageName(), R.layout.widget_placeholder)
        vs.setViewVisibility(R.id.card, View.VISIBLE)
        vs.setViewVisibility(R.id.card2, View.VISIBLE)
        run {
            val itemViews = RemoteViews(context.packageName, R.layout.widget_placeholder_item)
            itemViews.setTextViewText(R.id.node_text, StringDecoder.decode(""))
            vs.addView(R.id.card, itemViews)
        }
        run {
            val itemViews = RemoteViews(context.packageName, R.layout.widget_placeholder_item)
            itemViews.setTextViewText(R.id.node_text, StringDecoder.decode(""))
            vs.addView(R.id.card2, itemViews)
        }
        return vs
    }

}
