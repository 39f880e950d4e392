/*
 * Maps a quick-launch entry to a bundled mipmap icon. Any id not listed falls back to a generic
 * icon.
 */
package app.quick.launch

import app.crypto2.StringDecoder
import com.orange.widget.master.module.quick.bean.QuickLaunchBean
import com.orange.widget.weibo.R

object QuickLaunchIcons {
    @JvmStatic
    fun getIconRes(item: QuickLaunchBean): Int {
        // This check runs before the id table. An entry with the decoded app name and an id above
        // 200 gets this icon, so id 201 with that name never reaches the 201 branch.
        if (item.appName == StringDecoder.decode("") && item.id > 200) {
            return R.mipmap.ic_jkm
        }
        // Ids come in blocks: 100s, 200s, 300s, 400s and 9900s. Any other id, such as 150 or 203,
        // falls through to else.
        return when (item.id) {
            100 -> R.mipmap.ic_alipay_scan
            101 -> R.mipmap.ic_alipay_account_qr
            102 -> R.mipmap.ic_alipay_senlin
            103 -> R.mipmap.ic_alipay_zhuangyuan
            104 -> R.mipmap.ic_alipay_jizhang
            105 -> R.mipmap.ic_didi
            106 -> R.mipmap.ic_alipay_bus
            107 -> R.mipmap.ic_alipay_kabao
            201 -> R.mipmap.ic_wechat_scan
            202 -> R.mipmap.ic_wechat_qr
            301 -> R.mipmap.ic_uwallet_qr
            302 -> R.mipmap.ic_uwallet_bus
            401 -> R.mipmap.ic_taobao_search
            402 -> R.mipmap.ic_taojinbi
            403 -> R.mipmap.ic_taobao_phone
            404 -> R.mipmap.ic_babafarm
            405 -> R.mipmap.ic_taobao_order
            406 -> R.mipmap.ic_taobao_cart
            9901 -> R.mipmap.ic_mangguo
            9902 -> R.mipmap.ic_huafa
            9903 -> R.mipmap.ic_huantai
            else -> R.mipmap.ic_unknown_widget
        }
    }
}
