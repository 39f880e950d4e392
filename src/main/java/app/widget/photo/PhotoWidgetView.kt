/*
 * Renders the photo widget from the JSON photo list stored for this widget id. When the list is
 * empty, it shows the empty view. Otherwise it fills the lv container with one child view per
 * photo, each built by PhotoWidgetFactory.
 */
package app.widget.photo

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.photo.picker.PhotoListType
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import com.orange.widget.master.R
import com.orange.widget.master.module.photo.bean.Photo
import timber.log.Timber

class PhotoWidgetView : WidgetBase() {

    override suspend fun createViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_photo)

        // A parse exception is logged and gives an empty list, so the empty view is shown.
        val photoList: List<Photo> = try {
            val gson = GsonHolder.gson
            val json = MmkvStore.getString(StringDecoder.decode("") + appWidgetId)
            val typeToken = PhotoListType().getType()
            gson.fromJson<List<Photo>>(json, typeToken)
        } catch (e: Exception) {
            Timber.e(e)
            mutableListOf()
        }

        if (photoList.isEmpty()) {
            views.setViewVisibility(R.id.empty, View.VISIBLE)
            views.setViewVisibility(R.id.lv, View.GONE)
        } else {
            views.setViewVisibility(R.id.empty, View.GONE)
            views.setViewVisibility(R.id.lv, View.VISIBLE)

            // Clearing the old children first stops each re-render from appending duplicate
            // photos.
            views.removeAllViews(R.id.lv)
            val delay = StringDecoder.decode("")
            // stored seconds are truncated before converting to milliseconds
            val delayTime =
                MmkvStore.getFloat(StringDecoder.decode("") + appWidgetId, 10f).toInt() * 1000
            // Applies the interval through the setter method whose name comes from the decoded
            // string.
            views.setInt(R.id.lv, delay, delayTime)
            for (photo in photoList) {
                // A new factory for each photo carries this widget's id and type into buildViews.
                val factory = PhotoWidgetFactory()
                factory.appWidgetId = appWidgetId
                factory.widgetType = widgetType
                views.addView(R.id.lv, factory.buildViews(context, photo))
            }
        }

        return views
    }
}
