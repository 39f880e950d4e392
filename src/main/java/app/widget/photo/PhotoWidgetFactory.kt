/*
 * Renders the photo widget as RemoteViews from settings stored per widget id. createViews reads
 * the saved photo JSON and passes it to buildViews, passing null if reading fails. buildViews
 * chooses a layout, shows the logo and points the widget click at its settings page. When a photo
 * is present, Glide loads it with rounded corners and optional blur; the bitmap is then scaled and
 * shown in place of the logo. If a chosen app can be launched, the click is redirected to launch
 * it. Failures in the photo branch are logged, and the views built so far are returned.
 */
package app.widget.photo

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.download3.CoroutineUtils
import app.image.rounded.RoundedCornersTransformation
import app.log.ErrorLogger as Logger
import app.storage.MmkvStore
import app.ui.base.WidgetBase
import app.common.ViewUtils
import app.widget.catalog.WidgetCatalog
import app.widget.catalog.WidgetStyles
import com.orange.widget.master.module.photo.bean.Photo
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.master.widget.AppWidgetReceiver
import com.orange.widget.weibo.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class PhotoWidgetFactory : WidgetBase() {

    /**
     * A parse error is logged and treated as no photo, so a corrupt entry still yields a widget
     * showing the logo.
     */
    override suspend fun createViews(context: Context): RemoteViews {
        var photo: Photo? = null
        try {
            photo =
                GsonHolder.gson.fromJson(
                    MmkvStore.getString("${StringDecoder.decode("")}$appWidgetId"),
                    Photo::class.java
                )
        } catch (e: Exception) {
            Logger.error(e)
        }
        return buildViews(context, photo)
    }

    fun buildViews(context: Context, photo: Photo?): RemoteViews {
        val roundRadius = MmkvStore.getString("${StringDecoder.decode("")}$appWidgetId", StringDecoder.decode(""))
        // The stored value is mapped to a scale factor. For example, the default 70 has no branch
        // and gives 0.30, 10 gives 0.60, and 80, 90 or 100 give 0.20.
        val scale = when (CoroutineUtils.toRoundedInt(MmkvStore.getFloat("${StringDecoder.decode("")}$appWidgetId", 70f))) {
            0 -> 0.70
            10 -> 0.60
            20 -> 0.55
            30 -> 0.50
            40 -> 0.45
            50 -> 0.40
            60 -> 0.35
            80, 90, 100 -> 0.20
            else -> 0.30
        }.toFloat()

        // A stored value equal to the compared string selects layout_widget_link. Any other value
        // selects layout_widget.
        val views: RemoteViews =
            if (roundRadius == StringDecoder.decode("")) {
                RemoteViews(context.packageName, R.layout.layout_widget_link)
            } else {
                RemoteViews(context.packageName, R.layout.layout_widget)
            }
        // The default state shows the logo and hides the picture. Only a successfully loaded
        // bitmap swaps them.
        views.setViewVisibility(R.id.image_logo, View.VISIBLE)
        views.setViewVisibility(R.id.image_pic, View.GONE)

        //跳转设置页
        views.setOnClickPendingIntent(
            R.id.layout_widget,
            WidgetCatalog.createSettingPendingIntent(context, appWidgetId, widgetType)
        )

        if (null != photo) {
            try {
                val blurEnabled =
                    MmkvStore.isEnabled("${StringDecoder.decode("")}$appWidgetId", false)
                val blurViewRadius = CoroutineUtils.toRoundedInt(
                    MmkvStore.getFloat("${StringDecoder.decode("")}$appWidgetId", 10f)
                )
                val color = MmkvStore.getInt(
                    "${StringDecoder.decode("")}$appWidgetId",
                    Color.WHITE
                )
                val cornerRadius = CoroutineUtils.toRoundedInt(
                    MmkvStore.getFloat("${StringDecoder.decode("")}$appWidgetId", 10f)
                )
                val sampleFactor = MmkvStore.getInt("${StringDecoder.decode("")}$appWidgetId", 15)
                // The stored percentage is inverted into an alpha value. For example, 0 gives 100
                // × 2.55 = 255, and 40 gives 60 × 2.55 = 153.
                val alpha = CoroutineUtils.toRoundedInt(
                    (100 - MmkvStore.getFloat("${StringDecoder.decode("")}$appWidgetId", 0f)) * 2.55
                )
                val installedPackage =
                    WidgetStyles.getInstalledPackage(appWidgetId)

                // Blur radius and color are passed only when blur is enabled, otherwise 0. The
                // same scale used for the matrix below is also passed to the transformation.
                val options = RequestOptions()
                    .transform(
                        RoundedCornersTransformation(
                            context,
                            ViewUtils.dpToPx(cornerRadius),
                            0,
                            if (blurEnabled) ViewUtils.dpToPx(blurViewRadius) else 0,
                            if (blurEnabled) color else 0,
                            sampleFactor,
                            scale
                        )
                    ).diskCacheStrategy(DiskCacheStrategy.NONE)

                // Int.MIN_VALUE for both sizes asks Glide for the original size. get() blocks
                // until the bitmap is ready. A load error is logged and yields null, which leaves
                // the logo showing.
                val bitmap: Bitmap? = try {
                    Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(options)
                        .load(Uri.parse(photo.uri))
                        .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                        .get()
                } catch (e: Exception) {
                    Logger.error(e)
                    null
                }
                if (null != bitmap) {
                    // 创建操作图片用的matrix对象
                    val matrix = Matrix()

                    // 伸缩图片
                    matrix.setScale(scale, scale)
                    // Applies the scale a second time. For example, a 1000x800 bitmap at 0.30
                    // becomes about 300x240.
                    val scaleBitmap = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )

                    //背景
                    views.setImageViewResource(R.id.image_pic, R.drawable.bg_widget_radius_10)
                    // This bitmap replaces the drawable set on the line just before.
                    views.setImageViewBitmap(R.id.image_pic, scaleBitmap)
                    // Applies the computed alpha to the picture through a method name passed to
                    // setInt.
                    views.setInt(R.id.image_pic, StringDecoder.decode(""), alpha)
                    views.setViewVisibility(R.id.image_logo, View.GONE)
                    views.setViewVisibility(R.id.image_pic, View.VISIBLE)

                    // Only when an app is stored and has a launch intent is the click moved from
                    // settings to quick launch.
                    if (null != installedPackage) {
                        val title = installedPackage.applicationInfo.loadLabel(
                            context.applicationContext.packageManager
                        ).toString()
                        val intent =
                            context.applicationContext.packageManager.getLaunchIntentForPackage(
                                installedPackage.packageName
                            )
                        if (null != intent) {
                            // The launch intent is serialized with URI_ALLOW_UNSAFE and stored in
                            // the bean along with the widget id, label and package.
                            val quickLaunchBean: QuickLaunchBean = QuickLaunchBean(
                                appWidgetId, "", title, installedPackage.packageName,
                                intent.toUri(Intent.URI_ALLOW_UNSAFE),
                                1
                            )
                            views.setOnClickPendingIntent(
                                R.id.layout_widget,
                                AppWidgetReceiver.createQuickLaunchPendingIntent(context, quickLaunchBean)
                            )
                        }
                    }
                }
                // The loaded bitmap is recycled after its scaled copy has been handed to the
                // views.
                bitmap?.recycle()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        return views
    }
}
