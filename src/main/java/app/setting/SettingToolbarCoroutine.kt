package app.setting

import androidx.fragment.app.FragmentActivity
import app.module.period.UpdateUserInfoSuspend
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import kotlin.coroutines.Continuation

/**
 * The settings tab's refresh, in the form its action launches it: the user's state from the backend and the
 * app settings, read again.
 */
class SettingToolbarCoroutine(activity: FragmentActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            UpdateUserInfoSuspend.run()
            SettingRepository.updateSetting(true)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
