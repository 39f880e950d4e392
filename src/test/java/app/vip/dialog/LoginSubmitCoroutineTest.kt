package app.vip.dialog

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.nio.file.Files

/**
 * The login form's submit against the replacement backend. (The form's own checks stop before this:
 * the phone pattern and the input-method service name are hidden, see README.)
 */
@RunWith(RobolectricTestRunner::class)
class LoginSubmitCoroutineTest {
    private lateinit var server: StubServer

    @Before
    fun backend() {
        server = StubServer.get()
        // the code the SMS platform delivered to the phone
        Files.write(server.dataDir.resolve("account.json"), """{"codes": {"13800000000": "246810"}}""".toByteArray())
        server.account.users.clear()
    }

    private fun submit(phone: String, code: String): LoginDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = LoginDialog(activity)
        dialog.show()
        var done = false
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch {
            LoginSubmitCoroutine(phone, code, dialog, null).invoke(this)
            done = true
        }
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done)
        return dialog
    }

    @Test
    fun theBackendLogsInAPhoneWithTheCodeItGot() {
        submit("13800000000", "246810")
        assertEquals("logged in", ShadowToast.getTextOfLatestToast())
        assertTrue(server.account.users.getValue("13800000000").token.isNotEmpty())
    }

    @Test
    fun aWrongCodeIsRefusedAndTheFormCanBeSentAgain() {
        val dialog = submit("13800000000", "111111")
        assertFalse(server.account.users.containsKey("13800000000"))
        assertTrue(dialog.isShowing)
        assertTrue(dialog.binding.positiveButton.isEnabled)
    }
}
