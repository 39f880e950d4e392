/*
 * Handles banner ad callbacks. An exposure is logged as an analytics event, and a close or a
 * failed load hides the given container. Clicks and successful loads do nothing.
 */
package ads.banner

import android.view.View
import android.view.ViewGroup
import app.crypto2.StringDecoder
import com.orange.widget.master.MainApplication
import com.umeng.analytics.MobclickAgent
import com.zh.pocket.ads.banner.BannerADListener
import com.zh.pocket.http.bean.ADError

class BannerListener(val container: ViewGroup) : BannerADListener {
    override fun onADExposure() {
        var id = StringDecoder.decode("")
        var name = StringDecoder.decode("")
        MobclickAgent.onEvent(MainApplication.context, name, id)
    }

    override fun onADClicked() {

    }

    override fun onADClosed() {
        container.visibility = View.GONE
    }

    override fun onSuccess() {
    }

    /**
     * A failure hides the container just as a close does, and the error itself is never read.
     */
    override fun onFailed(error: ADError?) {
        container.visibility = View.GONE
    }
}
