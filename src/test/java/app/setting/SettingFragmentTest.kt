package app.setting

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.cards.ItemList
import app.vip.dialog.LoginDialog
import com.lanlelin.common.widget.setting.SettingView
import com.orange.widget.weibo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.nio.file.Files

/** The settings tab: its rows, the user's state on them, and the entrances they open. */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    private fun open(): SettingView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById(R.id.setting_list)
    }

    private fun SettingView.tap(entrance: Int) {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        val row: RecyclerView.ViewHolder = findViewHolderForItemId(entrance.toLong())!!
        row.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTabShowsTheEntrancesAndLogsInFromItsLoginRow() {
        val view = open()
        assertEquals(listOf(0, 1, 2, 3, 5, 6, 10, 11), view.items.map { it.itemId })
        val login = view.items.first { it.itemId == 5 } as ItemList.ToggleItem
        assertEquals(view.context.getString(R.string.account_login), login.subtitle)
        assertEquals(view.context.getString(R.string.account_not_logged_in), login.hint)

        view.tap(5)
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
    }

    @Test
    fun theUpdateCheckSyncsTheSettingsAtOnce() {
        val file = StubServer.get().dataDir.resolve("setting.json")
        Files.write(file, """{"lateVer": 200, "text": "mail@example.com"}""".toByteArray())
        val view = open()
        view.tap(6)
        val end = System.currentTimeMillis() + 10_000
        while ((SettingRepository.getSavedLateVer() != 200 || SettingRepository.getSavedText().isEmpty())
            && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(200, SettingRepository.getSavedLateVer())
        assertEquals("mail@example.com", SettingRepository.getSavedText())
    }
}
