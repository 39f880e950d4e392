package app.module.period

import ads.AdTestSupport
import ads.ConfigStore
import ads.banner.AdFlags
import com.bun.miitmdid.core.MdidSdkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.AdServer

@RunWith(RobolectricTestRunner::class)
class UpdateSettingSuspendTest {

    @Test
    fun settingsRefreshStartsTheAdLayerAndOpensTheAdSwitch() {
        AdTestSupport.setUp(RuntimeEnvironment.getApplication())
        AdFlags.exposed = false
        var done = false
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.Main) {
            UpdateSettingSuspend.run()
            done = true
        }

        AdTestSupport.waitFor { done && AdTestSupport.served("medium/config") == 1L }
        assertTrue(AdFlags.exposed)
        assertEquals(MdidSdkHelper.ZERO_OAID, ConfigStore.getInstance().prefs.getString(ConfigStore.SPKEY_OAID, null))
        val request = AdServer.requests.first { it.startsWith("medium/config") }
        assertTrue(request, request.contains("oaid=" + MdidSdkHelper.ZERO_OAID))
    }
}
