/*
 * Fills the VIP screen with the settings fetched by VipActivity.GetVipSetting, with the whole load
 * limited to ten seconds. The fetch runs on the IO dispatcher, and all view work then runs on the
 * main dispatcher. An empty list shows a blocking dialog whose buttons finish the activity.
 * Otherwise the list task rebuilds the activity's grid and itemViews, sets selectedItem and
 * reveals the content. Both paths close the loading dialog only after the new UI is in place.
 */
package app.user.repository

import android.view.View
import app.crypto2.StringDecoder
import app.dialog.BaseDialog
import app.dialog.DialogCallbacks
import app.dialog.LoadingDialog
import com.orange.widget.master.module.user.VipActivity
import com.orange.widget.master.module.user.bean.VipSettingResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitViewTask(private val dialog: LoadingDialog, private val activity: VipActivity) {

    class InitViewLoadTask(private val dialog: LoadingDialog, private val activity: VipActivity) {

        class InitViewDialogTask(private val dialog: LoadingDialog, private val activity: VipActivity) {
            fun run() {
                dialog.dismiss()
                val baseDialog = BaseDialog(activity)

                baseDialog.setDialogTitle(StringDecoder.decode(""))
                baseDialog.setDialogMessage(StringDecoder.decode(""))
                baseDialog.negativeVisibility = View.GONE
                baseDialog.cancelable = false
                baseDialog.callbacks = DialogCallbacks().apply {
                    onPositiveClick = {
                        activity.finish()
                    }
                    onNegativeClick = {
                        activity.finish()
                    }
                }

                baseDialog.show()
            }
        }

        class InitViewListTask(private val response : VipSettingResponse, private val activity: VipActivity, private val dialog: LoadingDialog) {
            fun run() {
                // An empty msg keeps whatever title is already shown.
                if (response.msg.isNotEmpty()) {
                    activity.binding!!.title.text = response.msg
                }
                // Clearing itemViews and the grid first means a repeated load replaces the items
                // instead of adding duplicates.
                activity.itemViews.clear()
                activity.binding!!.grid.removeAllViews()
                activity.binding!!.grid.columnCount = response.column
                response.list.forEachIndexed { index, vipSetting ->
                    val itemView = VipItemView(activity)
                    // The position is taken from the flat index: with column 3, index 4 goes to
                    // column 1, row 1. A column value of 0 makes the division throw
                    // ArithmeticException.
                    itemView.bind(vipSetting, index % response.column, index / response.column, activity.vipClickListener)
                    activity.itemViews += itemView
                    activity.binding!!.grid.addView(itemView)

                    // If the user has not chosen, each flagged setting overwrites the one before,
                    // so the last flagged item wins. If flags are on items 1 and 3, item 3 ends up
                    // selected.
                    if (vipSetting.select && !activity.userSelected) {
                        activity.selectedItem = vipSetting
                    }
                    // Once userSelected is true, the first setting is always selected, whatever
                    // the flags say.
                    if (activity.userSelected && index == 0) {
                        activity.selectedItem = vipSetting
                    }
                }
                // The container and button stay hidden until the grid is full, so a half-built
                // list is never shown.
                activity.binding!!.container.visibility = View.VISIBLE
                activity.binding!!.button.visibility = View.VISIBLE

                dialog.dismiss()
            }
        }

        suspend fun run() {
            val response = withContext(Dispatchers.IO) {
                // GetVipSetting is called on Dispatchers.IO so the fetch does not block the main
                // thread.
                VipActivity.GetVipSetting()
            }
            // An empty list means there is nothing to offer, so the dialog path closes the
            // activity.
            if (response.list.isEmpty()) {
                withContext(Dispatchers.Main) {
                    InitViewDialogTask(dialog, activity).run()
                }
            } else {
                withContext(Dispatchers.Main) {
                    InitViewListTask(response, activity, dialog).run()
                }
            }
        }
    }

    suspend fun run() {
        // If the fetch and UI build take more than 10000 ms, a TimeoutCancellationException
        // reaches the caller and the loading dialog is not closed here.
        kotlinx.coroutines.withTimeout(10000L) {
            InitViewLoadTask(dialog, activity).run()
        }
    }
}
