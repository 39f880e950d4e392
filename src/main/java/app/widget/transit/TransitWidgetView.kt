/*
 * Builds the transit widget so that tapping anywhere on it opens TransitActivity in a fresh task.
 * The launch passes a boolean extra and this widget's id.
 */
package app.widget.transit

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.crypto2.StringDecoder
import app.ui.base.WidgetBase
import com.orange.widget.master.R
import com.orange.widget.master.activity.TransitActivity

class TransitWidgetView : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_transit)
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // clears any existing task first.
        val intent = Intent(context, TransitActivity::class.java)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(StringDecoder.decode(""), true)
            .putExtra(StringDecoder.decode(""), appWidgetId)
        // Using appWidgetId as the request code keeps each widget's PendingIntent distinct.
        // FLAG_UPDATE_CURRENT replaces the extras of any matching intent that already exists.
        views.setOnClickPendingIntent(
            R.id.widget,
            PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        return views
    }

}
