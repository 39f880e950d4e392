/*
 * Fills the app chooser after a half-second pause. Sorted packages are read on the IO dispatcher,
 * then given to the activity's adapter, and its loading dialog is dismissed.
 */
package app.choose

import app.common.utils.PackageUtils
import com.orange.widget.master.module.app.ChooseAppActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 选择app
 */

class ChooseAppLoader(val activity: ChooseAppActivity) {
    suspend fun load() {
        delay(500)
        var sortedPackages = withContext(Dispatchers.IO) {
            PackageUtils.getSortedPackages(activity)
        }

        // The adapter and dialog are touched only on Main, after the IO read has finished.
        withContext(Dispatchers.Main) {
            activity.appAdapter.items = sortedPackages
            activity.appAdapter.notifyDataSetChanged()
            activity.loadingDialog?.dismiss()
        }
    }
}
