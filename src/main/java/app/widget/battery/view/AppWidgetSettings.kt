/*
 * Builds the settings page for one battery widget and lets the user pick an app that the widget
 * will launch. getItems assembles the ordered rows, the first of which shows the label of the
 * stored app. AppSettingListener reacts when that row (id 99) is opened by starting
 * ChooseAppActivity with request code 1024. onActivityResult then reads the chosen package from
 * the returned Intent, saves it for this widget and reloads the page so the new label appears.
 */
package app.widget.battery.view

import android.app.Activity
import android.content.Intent
import com.orange.widget.master.MainApplication
import com.orange.widget.master.module.app.ChooseAppActivity
import com.orange.widget.master.module.setting.WidgetSettingActivity
import app.crypto2.StringDecoder
import app.ui.base.WidgetConfig
import app.widget.catalog.WidgetStyles
import app.common.ViewUtils
import app.common.style.ColorValues
import app.ui.cards.AdCallback
import app.ui.cards.ItemList
import java.util.LinkedList
import timber.log.Timber

class AppWidgetSettings(appWidgetId: Int, widgetType: Int) : WidgetConfig(appWidgetId, widgetType) {
    /**
     * The base config receives a new listener on each call; the listener holds no state, so
     * separate instances behave identically.
     */
    override fun getConfig(): AdCallback {
        return AppSettingListener()
    }

    override fun getItems(): List<ItemList.Item> {
        val packageInfo = WidgetStyles.getInstalledPackage(appWidgetId)
        // If no package info is returned, or it has no application info, the label falls back to
        // an empty string and the notice row shows blank text.
        val label = packageInfo?.applicationInfo?.loadLabel(
            MainApplication.a().packageManager,
        )?.toString() ?: ""
        val list = LinkedList<ItemList.Item>()
        // Id 99 is the only id AppSettingListener.onOpen acts on, so tapping this row is what
        // opens the app chooser.
        list += WidgetStyles.createNoticeItem(99, "$label")
        list += WidgetStyles.createLabelItem(1, appWidgetId, -1)
        list += WidgetStyles.createTextItem(2, appWidgetId, 100f)
        // Uses the same widgetType mapping the battery views use for their corner radius: 500
        // gives 15, 501 gives 30, and any other type gives 25.
        list += WidgetStyles.createBannerItem(
            3,
            appWidgetId,
            if (widgetType == 500) {
                15f
            } else if (widgetType == 501) {
                30f
            } else {
                25f
            },
        )
        list += WidgetStyles.createTextColorItem(
            6,
            appWidgetId,
            WidgetStyles.textColor,
        )

        // Rows 8 and 9 default to ColorValues.colorText and colorSecondary, the same colors the
        // views fall back to for the ring at normal and low (under 30) battery levels.
        list += ItemList.IndexItem(
            8,
            "${StringDecoder.decode("")}$appWidgetId",
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            index = ColorValues.colorText,
        )

        list += ItemList.IndexItem(
            9,
            "${StringDecoder.decode("")}$appWidgetId",
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            index = ColorValues.colorSecondary,
        )

        return list
    }

    override fun onActivityResult(
        activity: WidgetSettingActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Any other request code, or a cancelled chooser, leaves the stored value untouched.
        if (1024 == requestCode && Activity.RESULT_OK == resultCode) {
            try {
                // A null Intent or a missing extra yields an empty string, which is still saved.
                val packageName = data?.getStringExtra(StringDecoder.decode("")) ?: ""
                WidgetStyles.saveValue(appWidgetId, "$packageName")
                activity.loadSettingPage()
            } catch (e: Exception) {
                Timber.e(e)
                ViewUtils.showToast(
                    activity,
                    StringDecoder.decode(""),
                )
            }
        }
    }

    class AppSettingListener : AdCallback {
        override fun onOpen(activity: Activity, id: Int) {
            if (id == 99) {
                val intent = Intent(activity, ChooseAppActivity::class.java)
                activity.startActivityForResult(intent, 1024)
            }
        }

        /**
         * Every callback except onOpen is a no-op for this page.
         */
        override fun onMessage(activity: Activity, id: Int, message: String) {
        }

        override fun onFailure(activity: Activity, id: Int, message: String) {
        }

        override fun onProgress(activity: Activity, id: Int, value: Float) {
        }

        override fun onToggle(activity: Activity, id: Int, value: Boolean) {
        }

        override fun onCount(activity: Activity, id: Int, value: Int) {
        }
    }
}
