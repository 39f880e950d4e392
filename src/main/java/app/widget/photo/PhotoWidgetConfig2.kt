/*
 * Configures a photo widget's settings screen. getItems builds the rows, and getConfig returns the
 * callback that handles a tapped row by its item id. Row 99 starts ChooseAppActivity with request
 * 1024. Row 0 destroys any previous banner, creates a new banner and container, may load an ad
 * into that container, and then starts the photo picker with it. onActivityResult stores the
 * picked photo as JSON under a key ending in the widget id and broadcasts its uri, or saves the
 * chosen app's package. onStop refreshes the widget for this id.
 */
package app.widget.photo

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.FrameLayout
import app.common.ViewUtils
import app.text.StringAppender
import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.log.ErrorLogger as Logger
import app.photo.picker.ItemFactory
import app.photo.picker.PhotoPicker
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import app.ui.dialog.AppWidgetUpdater
import app.user.repository.UserRepository
import app.widget.catalog.WidgetStyles
import ads.banner.AdFlags
import ads.banner.BannerListener
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.app.ChooseAppActivity
import com.orange.widget.master.module.setting.WidgetSettingActivity
import com.zh.pocket.ads.banner.BannerAD
import java.util.LinkedList

class PhotoWidgetConfig2(appWidgetId: Int, widgetType: Int) :
    WidgetConfig(appWidgetId, widgetType) {

    /**
     * Container that is passed both to the banner and to the photo picker. It is replaced each
     * time row 0 is opened.
     */
    var bannerView: FrameLayout? = null
    /**
     * Banner from the previous opening of row 0. It is destroyed before a new one is made, so only
     * the latest one stays alive.
     */
    var bannerAd: BannerAD? = null

    override fun onStart() {
    }

    override fun getConfig(): AdCallback = object : AdCallback {
        override fun onOpen(activity: Activity, itemId: Int) {
            // Item ids match those assigned in getItems. Ids with no branch here, such as 98 or
            // 97, do nothing when opened.
            when (itemId) {
                // choose the app launched from the widget
                99 -> {
                    val intent = Intent(activity, ChooseAppActivity::class.java)
                    // 1024 is the request code that onActivityResult checks before saving the
                    // chosen app's package.
                    activity.startActivityForResult(intent, 1024)
                }
                0 -> {
                    bannerAd?.let {
                        it.destroy()
                    }
                    bannerAd = BannerAD(activity, StringDecoder.decode(""))
                    bannerView = null
                    bannerView = FrameLayout(activity)

                    // The non-null assertions hold because both fields were assigned just above on
                    // this thread.
                    val ad = bannerAd!!
                    val container = bannerView!!
                    // An ad loads only when AdFlags.exposed is set, the user is not VIP and the
                    // stored flag is enabled. Otherwise the container stays empty but is still
                    // handed to the picker.
                    if (AdFlags.exposed) {
                        if (!UserRepository.isVip() &&
                            MmkvStore.isEnabled(StringDecoder.decode(""))
                        ) {
                            // Errors from setting the listener or loading the ad are logged and
                            // swallowed, so the picker still opens.
                            try {
                                ad.setBannerADListener(BannerListener(container))
                                ad.loadAD(container)
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                    }

                    //打开相册
                    PhotoPicker.startPicker(activity, bannerView!!, 1)
                }
            }
        }

        // Toggle, progress and count changes need no handling for this widget.
        override fun onToggle(activity: Activity, type: Int, isEnabled: Boolean) = Unit

        override fun onProgress(activity: Activity, type: Int, value: Float) = Unit

        override fun onCount(activity: Activity, type: Int, count: Int) = Unit

        // Messages and failures are handled the same way: both are forwarded to
        // StringAppender.report with the activity.
        override fun onMessage(activity: Activity, itemId: Int, message: String) {
            StringAppender.report("", activity, "", message)
        }

        override fun onFailure(activity: Activity, itemId: Int, message: String) {
            StringAppender.report("", activity, "", message)
        }
    }

    /**
     * Returns ten rows in insertion order. First comes a notice row with id 99 that shows the
     * chosen app's label. Then come factory rows with ids 0, 98, 97, 6, 1, 2, 3, 4 and 5, each
     * bound to this widget id.
     */
    override fun getItems(): List<ItemList.Item> {
        // Falls back to an empty label when no package is stored for this widget or the package
        // has no application info.
        val appInstalled =
            (WidgetStyles.getInstalledPackage(appWidgetId)?.applicationInfo?.loadLabel(
                MainApplication.getInstance().packageManager
            ) ?: "").toString()
        val items = LinkedList<ItemList.Item>()
        val item0 = WidgetStyles.createNoticeItem(99, appInstalled)
        StringAppender.addItemTo("", item0, items, item0)
        val item1 = ItemFactory.createTextInputItem(0, appWidgetId)
        StringAppender.addItemTo("", item1, items, item1)
        val item2 = ItemFactory.createChoiceItem(98, appWidgetId)
        StringAppender.addItemTo("", item2, items, item2)
        val item3 = ItemFactory.createSliderItem(97, appWidgetId)
        StringAppender.addItemTo("", item3, items, item3)
        val item4 = ItemFactory.createProgressItem(6, appWidgetId)
        StringAppender.addItemTo("", item4, items, item4)
        val item5 = ItemFactory.createRangeItem(1, appWidgetId)
        StringAppender.addItemTo("", item5, items, item5)
        val item6 = ItemFactory.createStepItem(2, appWidgetId)
        StringAppender.addItemTo("", item6, items, item6)
        val item7 = ItemFactory.createToggleItem(3, appWidgetId)
        StringAppender.addItemTo("", item7, items, item7)
        val item8 = ItemFactory.createSeekItem(4, appWidgetId)
        StringAppender.addItemTo("", item8, items, item8)
        val item9 = ItemFactory.createCounterItem(5, appWidgetId)
        StringAppender.addItemTo("", item9, items, item9)
        return items
    }

    /**
     * 监听选择图片
     */
    override fun onActivityResult(
        activity: WidgetSettingActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only the first photo in the returned list is used. A missing or empty list falls through
        // to the toast at the end of this branch.
        if (1088 == requestCode) {
            var url: Uri? = null
            val result: ArrayList<Photo>? = data?.getParcelableArrayListExtra(StringDecoder.decode(""))
            if (null != result && result.isNotEmpty()) {
                val photo: Photo = result[0]
                val imagePath: String = photo.path
                val uri = Uri.parse(StringDecoder.decode(""))
                // Queries all external images with no filter and a sort order. The loop below then
                // scans rows one by one, comparing a path column with the picked photo's path.
                val cursor: Cursor =
                    activity.managedQuery(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        StringDecoder.decode("")
                    )
                cursor.moveToFirst()
                // look up the media id of the picked file
                while (!cursor.isAfterLast) {
                    if (imagePath == cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")))) {
                        val id = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")))
                        // The first matching row's id is appended to the base uri, and the loop
                        // stops there.
                        url = Uri.withAppendedPath(uri, "" + id)
                        break
                    }
                    cursor.moveToNext()
                }

                //保存
                MmkvStore.putString(
                    "${StringDecoder.decode("")}$appWidgetId",
                    GsonHolder.gson.toJson(
                        com.orange.widget.master.module.photo.bean.Photo(
                            photo.name,
                            url.toString(),
                            photo.path,
                            photo.width,
                            photo.height
                        )
                    )
                )

                //发送广播
                val intent = Intent(StringDecoder.decode(""))
                // The broadcast carries the picker's own uri for the photo, not the media-store
                // uri saved above.
                intent.data = photo.uri
                activity.sendBroadcast(intent)
                // Returning here skips the toast, which is shown only when no photo came back.
                return
            }
            ViewUtils.showToast(activity, StringDecoder.decode(""))
        } else if (1024 == requestCode && Activity.RESULT_OK == resultCode) {
            try {
                // A missing extra becomes an empty package name, and that empty name is still
                // saved.
                val packageName: String =
                    data?.getStringExtra(StringDecoder.decode("")) ?: ""
                //保存选择
                WidgetStyles.saveValue(appWidgetId, packageName)
                // The choice is saved before the setting page reloads, so the reloaded page reads
                // the new value.
                activity.loadSettingPage()
            } catch (e: Exception) {
                Logger.error(e)
                // Any error while saving or reloading is logged and reported to the user with a
                // toast.
                ViewUtils.showToast(activity, StringDecoder.decode(""))
            }
        }
    }

    /**
     * Redraws the widget from the stored settings each time this screen stops.
     */
    override fun onStop() {
        AppWidgetUpdater.refreshWidget(MainApplication.getInstance(), appWidgetId)
    }
}
