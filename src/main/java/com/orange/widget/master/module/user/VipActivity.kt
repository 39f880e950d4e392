package com.orange.widget.master.module.user

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.dialog.LoadingDialog
import app.ui.binding.GridBinding
import app.user.repository.CheckUserTask
import app.user.repository.InitViewTask
import app.user.repository.SendEmailCoroutine
import app.user.repository.UserRepository
import app.user.repository.VipClickListener
import app.user.repository.VipItemView
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.master.module.user.bean.VipItem
import com.orange.widget.master.module.user.bean.VipSettingResponse
import com.orange.widget.weibo.R
import kotlinx.coroutines.launch

/**
 * The VIP screen that the VIP gates open: the backend's plans (/vipSetting) in a grid, and the buy button, which
 * orders the chosen plan (/order) and pays for it through the payment SDK; a paid order is checked with the
 * backend after 2 s and a receipt is mailed.
 */
class VipActivity : BaseAppCompatActivity<GridBinding>() {

    /** The logged-in user's phone and session token, read when the buy button is pressed. */
    lateinit var userId: String
    lateinit var userToken: String

    /** The chosen plan. */
    var vipItem: VipItem? = null
    @JvmField
    var selectedProductId: String? = null
    var selectedItem: VipItem?
        get() = vipItem
        set(value) {
            vipItem = value
            selectedProductId = value?.type
            itemViews.forEach { it.updateStyle(it.vipItem === value) }
        }

    /** Whether the user picked a plan himself (else the backend's preselected plan counts). */
    var userSelected = false
    val itemViews = ArrayList<VipItemView>()
    val vipClickListener = VipItemView.OnItemClickListener { item ->
        userSelected = true
        selectedItem = item
    }

    @JvmField
    var handler: Handler? = null
    @JvmField
    val payMessageCode = PAY_MESSAGE

    override fun createBinding(layoutInflater: LayoutInflater): GridBinding = GridBinding.inflate(layoutInflater)

    override fun initViews() {
        hideViews()
        setBackIcon()
        setTitleText(StringDecoder.decode(""))
        handler = Handler(Looper.getMainLooper()) { message ->
            if (message.what == payMessageCode) onPayResult(message.obj as Map<*, *>)
            true
        }
        binding!!.button.setOnClickListener(VipClickListener(this))
        reload(this)
    }

    /** A paid order: check the user's VIP state with the backend after 2 s and mail the receipt; else say so. */
    private fun onPayResult(result: Map<*, *>) {
        if (result["resultStatus"] != PAID) {
            ViewUtils.showToast(this, getString(R.string.account_not_paid))
            return
        }
        val dialog = LoadingDialog(this)
        dialog.setMessage(StringDecoder.decode(""))
        dialog.show()
        lifecycleScope.launch { CheckUserTask(this@VipActivity, dialog).run() }
        lifecycleScope.launch { SendEmailCoroutine(this@VipActivity).run() }
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INDEX = 0
        private const val PAY_MESSAGE = 1
        private const val PAID = "9000"

        /** Loads the plans again (a loading dialog while /vipSetting answers). */
        @JvmStatic
        fun reload(activity: VipActivity) {
            val dialog = LoadingDialog(activity)
            dialog.show()
            activity.lifecycleScope.launch { InitViewTask(dialog, activity).run() }
        }

        suspend fun GetVipSetting(): VipSettingResponse = UserRepository.getVipSetting()
    }
}
