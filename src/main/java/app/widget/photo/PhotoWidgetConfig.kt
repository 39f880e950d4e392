/*
 * Builds the settings page for a photo widget and handles what happens on it. getItems supplies
 * the page items, getConfig returns the callback that handles taps, and onActivityResult stores
 * what the launched screens return. Tapping item 0 starts a photo picker, with an optional banner
 * ad. Tapping item 99 opens an app chooser with request code 1024. Results with request code 1088
 * are treated as picked photos and saved as JSON in MmkvStore under a key that includes the widget
 * id, and onStop refreshes the widget.
 */
package app.widget.photo

import ads.banner.AdFlags
import ads.banner.BannerListener
import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import app.common.ViewUtils
import app.common.utils.GsonHolder
import app.crypto2.StringDecoder
import app.photo.picker.ItemFactory
import app.photo.picker.PhotoPicker
import app.storage.MmkvStore
import app.ui.base.WidgetConfig
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import app.ui.dialog.AppWidgetUpdater
import app.user.repository.UserRepository
import app.widget.catalog.WidgetStyles
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.app.ChooseAppActivity
import com.orange.widget.master.module.setting.WidgetSettingActivity
import com.zh.pocket.ads.banner.BannerAD
import timber.log.Timber

class PhotoWidgetConfig(appWidgetId: Int, widgetType: Int) : WidgetConfig(appWidgetId, widgetType) {
    /**
     * Holds the banner for the latest picker session. Each time item 0 is opened, the old banner
     * is destroyed and replaced.
     */
    private var bannerAd: BannerAD? = null
    /**
     * Holds the container passed to both the banner and the picker. It is rebuilt each time item 0
     * is opened.
     */
    private var bannerContainer: FrameLayout? = null

    /**
     * Each item gets a numeric id. onOpen acts only on ids 0 and 99, and most items come from
     * ItemFactory using the same widget id.
     */
    override fun getItems(): MutableList<ItemList.Item> {
        val packageInfo = WidgetStyles.getInstalledPackage(appWidgetId)
        // If no package is stored for this widget, the notice item shows an empty app name.
        val appName = packageInfo?.applicationInfo?.loadLabel(MainApplication.getInstance().packageManager)?.toString() ?: ""
        val itemList = ItemList()
        itemList.addItem(
            WidgetStyles.createNoticeItem(
                99,
                appName
            )
        )


        itemList.addItem(
            ItemFactory.createTextInputItem(
                0,
                appWidgetId
            )
        )
        // Builds the slider's key from a decoded prefix with the widget id appended, so each
        // widget keeps its own value.
        val isEnabled = StringDecoder.decode("") + appWidgetId
        // Adds a hidden slider with a range of 5 to 300 that starts at 5.
        itemList.addItem(
            ItemList.SliderItem(
                50, isEnabled, StringDecoder.decode(""), "", minValue = 5f, maxValue = 300f, value = 5f, visible = false
            )
        )
        itemList.addItem(
            ItemFactory.createChoiceItem(
                98,
                appWidgetId
            )
        )
        itemList.addItem(
            ItemFactory.createSliderItem(
                97,
                appWidgetId
            )
        )

        itemList.addItem(
            ItemFactory.createProgressItem(
                6,
                appWidgetId
            )
        )
        itemList.addItem(
            ItemFactory.createRangeItem(
                1,
                appWidgetId
            )
        )
        itemList.addItem(
            ItemFactory.createStepItem(
                2,
                appWidgetId
            )
        )
        itemList.addItem(
            ItemFactory.createToggleItem(
                3,
                appWidgetId
            )
        )
        itemList.addItem(
            ItemFactory.createSeekItem(
                4,
                appWidgetId
            )
        )
        itemList.addItem(
            ItemFactory.createCounterItem(
                5,
                appWidgetId
            )
        )
        return itemList.items
    }

    /**
     * Only onOpen does any work. The toggle, progress, count, message and failure callbacks ignore
     * their events.
     */
    override fun getConfig(): AdCallback {
        return object : AdCallback {
            override fun onToggle(activity: Activity, id: Int, checked: Boolean) {

            }

            override fun onOpen(activity: Activity, id: Int) {
                when (id) {
                    0 -> {
                        // Destroying the previous banner before creating a new one leaves this
                        // config holding at most one banner.
                        bannerAd?.destroy()
                        bannerAd = BannerAD(
                            activity, StringDecoder.decode("")
                        )
                        bannerContainer = null
                        bannerContainer = FrameLayout(activity)

                        val bannerAd = bannerAd!!
                        val bannerContainer = bannerContainer!!
                        // The banner loads only when SDK initialization succeeded, the user is not
                        // VIP, and a stored flag is enabled. Load errors are logged, and the
                        // picker still opens.
                        if (AdFlags.exposed && !UserRepository.isVip() && MmkvStore.isEnabled(
                                StringDecoder.decode("")
                            )
                        ) {
                            try {
                                bannerAd.setBannerADListener(
                                    BannerListener(
                                        bannerContainer
                                    )
                                )
                                bannerAd.loadAD(bannerContainer)
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        }
                        val isVip = UserRepository.isVip()
                        // The picker receives 100 for VIP users and 3 for everyone else. It gets
                        // the container whether or not a banner was loaded into it.
                        PhotoPicker.startPicker(
                            activity,
                            this@PhotoWidgetConfig.bannerContainer!!,
                            if (isVip) 100 else 3
                        )


                        // Non-VIP users see a toast after the picker has started.
                        if (!isVip) {
                            ViewUtils.showToast(
                                activity, StringDecoder.decode("")
                            )
                        }

                    }

                    99 -> {
                        val intent = Intent(activity, ChooseAppActivity::class.java)
                        // onActivityResult matches this same request code 1024 to read the chosen
                        // app.
                        activity.startActivityForResult(intent, 1024)

                    }
                }
            }

            override fun onProgress(activity: Activity, id: Int, progress: Float) {

            }

            override fun onCount(activity: Activity, id: Int, count: Int) {

            }

            override fun onMessage(activity: Activity, id: Int, message: String) {

            }

            override fun onFailure(activity: Activity, id: Int, message: String) {

            }

        }
    }

    override fun onStart() {

    }

    override fun onStop() {
        // Refreshes this widget so that values saved while the page was open take effect.
        AppWidgetUpdater.refreshWidget(MainApplication.getInstance(), appWidgetId)
    }

    override fun onActivityResult(
        activity: WidgetSettingActivity, requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // This branch does not check resultCode. A missing or empty list shows a toast and leaves
        // the stored photos unchanged.
        if (1088 == requestCode) {
            val selectedPhotos: ArrayList<Photo>? =
                data?.getParcelableArrayListExtra(StringDecoder.decode(""))
            if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                ViewUtils.showToast(
                    activity, StringDecoder.decode("")
                )
                return
            }
            // Each picked photo is copied into the app's own Photo bean. The bean also gets the
            // URI that PhotoPicker finds for the photo's path, stored as a string.
            val mutableList = mutableListOf<com.orange.widget.master.module.photo.bean.Photo>()
            for (photo in selectedPhotos) {
                mutableList.add(
                    com.orange.widget.master.module.photo.bean.Photo(
                        photo.name,
                        "${PhotoPicker.findImageUri(activity, photo.path)}",
                        photo.path,
                        photo.width,
                        photo.height
                    )
                )
            }
            val key = StringDecoder.decode("") + appWidgetId
            // The whole list overwrites any earlier value under this key, so a new pick replaces
            // the previous selection.
            val value = GsonHolder.gson.toJson(mutableList)
            MmkvStore.putString(
                key,
                value
            )
        } else if (1024 == requestCode && Activity.RESULT_OK == resultCode) {
            // Saves the chosen app's name for this widget and reloads the settings page. Any
            // failure is logged and reported with a toast.
            try {
                // A missing extra becomes an empty string rather than null.
                val appName = data?.getStringExtra(StringDecoder.decode("")).orEmpty()
                WidgetStyles.saveValue(
                    appWidgetId,
                    appName
                )
                activity.loadSettingPage()
            } catch (e: Exception) {
                Timber.e(e)
                ViewUtils.showToast(
                    activity, StringDecoder.decode("")
                )
            }
        }
    }
}
