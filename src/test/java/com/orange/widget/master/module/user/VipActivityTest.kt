package com.orange.widget.master.module.user

import android.os.Looper
import app.dialog.BaseDialog
import app.dialog.LoadingDialog
import app.user.repository.CheckUserTask
import app.ui.binding.GridBinding
import app.user.repository.DelayDismissCoroutine
import app.user.repository.UserRepository
import app.vip.dialog.LoginDialog
import com.orange.widget.weibo.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.lifecycleScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.nio.file.Files
import java.time.Duration

/** The VIP screen against the replacement backend; the payment SDK's stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class VipActivityTest {
    private lateinit var server: StubServer

    @Before
    fun backend() {
        server = StubServer.get()
        Files.write(
            server.dataDir.resolve("account.json"), """{"column": 2, "msg": "Plans",
              "plans": [{"type": "m1", "desp": "One month", "tag": "", "fee": 6.0, "expire": "30", "select": false},
                        {"type": "y1", "desp": "One year", "tag": "best", "fee": 48.0, "expire": "365", "select": true}],
              "codes": {"13800000000": "246810"}}""".toByteArray()
        )
        server.account.users.clear()
        synchronized(server.account.orders) { server.account.orders.clear() }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun open(): VipActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("") // the screens' permissions (hidden names)
        val activity = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        waitFor { activity.itemViews.size == 2 }
        return activity
    }

    @Test
    fun theScreenListsTheBackendsPlansWithItsChoice() {
        val activity = open()
        val binding = activity.binding as GridBinding
        assertEquals("Plans", binding.title.text.toString())
        assertEquals(2, binding.grid.columnCount)
        assertEquals(listOf("m1", "y1"), activity.itemViews.map { it.vipItem.type })
        assertEquals("y1", activity.selectedProductId)
        activity.itemViews[0].getChildAt(0).performClick() // the plan's card
        assertEquals("m1", activity.selectedProductId)
    }

    @Test
    fun buyingAsksAUserWhoIsNotLoggedInToLogIn() {
        val activity = open()
        (activity.binding as GridBinding).button.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
        assertTrue(server.account.orders.isEmpty())
    }

    @Test
    fun anOrderEndsUnpaidAndTheUserStaysNonVip() {
        val activity = open()
        runBlocking { UserRepository.login("13800000000", "246810") }
        // what the buy button reads from the stored session (its keys are hidden, so set here)
        activity.userId = "13800000000"
        activity.userToken = server.account.users.getValue("13800000000").token
        val loading = LoadingDialog(activity)
        loading.show()
        activity.lifecycleScope.launch { DelayDismissCoroutine(activity, loading).invoke(this) }

        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.account_not_paid) }
        assertFalse(loading.isShowing)
        val order = server.account.orders.single()
        assertEquals("y1", order.type)
        assertFalse(order.paid)
        assertFalse(server.account.users.getValue("13800000000").vip)
        assertFalse(UserRepository.isVip())
    }

    /** The check after a payment reads the user from the backend; the answer's dialog closes the screen or reloads. */
    private fun checkUser(activity: VipActivity, token: String): BaseDialog {
        activity.userId = "13800000000"
        activity.userToken = token
        val loading = LoadingDialog(activity)
        loading.show()
        activity.lifecycleScope.launch { CheckUserTask(activity, loading).run() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the check waits 2 s
        waitFor { ShadowDialog.getLatestDialog().javaClass == BaseDialog::class.java }
        val answer = ShadowDialog.getLatestDialog() as BaseDialog
        answer.binding.positiveButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    @Test
    fun theCheckAfterAPaymentReadsTheUserAndAStaleSessionLoadsThePlansAgain() {
        val activity = open()
        runBlocking { UserRepository.login("13800000000", "246810") }
        checkUser(activity, "stale")
        assertFalse(activity.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog) // the plans load again

        checkUser(activity, server.account.users.getValue("13800000000").token)
        assertTrue(activity.isFinishing)
    }
}
