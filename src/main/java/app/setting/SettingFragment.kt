package app.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.BindingFragment
import app.ui.binding.SingleFrameBinding
import app.ui.cards.ItemList
import app.user.repository.UserRepository
import com.lanlelin.common.widget.setting.SettingView
import com.orange.widget.weibo.R

/**
 * Tab 2 of the main screen: the app's settings entries. The rows' ids are the entrances that
 * SettingEntranceHandler answers.
 */
class SettingFragment : BindingFragment<ViewBinding>() {

    private val entranceHandler by lazy { SettingEntranceHandler(this) }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_setting, container, false) as FrameLayout
        return SingleFrameBinding(view, view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshSettingItems()
    }

    /** Builds the rows again, so the login and VIP rows show the user's current state. */
    fun refreshSettingItems() {
        val settingView = binding?.root?.findViewById<SettingView>(R.id.setting_list) ?: return
        settingView.bindItems(settingItems(), entranceHandler)
    }

    fun copyToClipboard(text: String) {
        val context = context ?: return
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.account_copy), text))
        ViewUtils.showToast(context, getString(R.string.account_copied))
    }

    private fun settingItems(): List<ItemList.Item> {
        val loggedIn = UserRepository.isLoggedIn()
        val vipState = getString(if (UserRepository.isVip()) R.string.account_vip else R.string.account_not_vip)
        val loginState = getString(if (loggedIn) R.string.account_logged_in else R.string.account_not_logged_in)
        val list = ItemList()
            .addItem(row(0, getString(R.string.account_vip), if (loggedIn) vipState else ""))
            .addItem(
                ItemList.SwitchItem(
                    1, KEY_FOREGROUND, getString(R.string.account_foreground), "",
                    on = MmkvStore.isEnabled(KEY_FOREGROUND, false)
                )
            )
            .addItem(row(2, getString(R.string.account_open_url), ""))
            .addItem(row(3, getString(R.string.account_copy), ""))
            .addItem(row(5, getString(if (loggedIn) R.string.account_logout else R.string.account_login), loginState))
            .addItem(row(6, getString(R.string.account_update), ""))
            .addItem(row(10, getString(R.string.account_report), ""))
            .addItem(
                ItemList.SwitchItem(
                    11, StringDecoder.decode(""), getString(R.string.account_colorOs), "",
                    on = MmkvStore.isEnabled(StringDecoder.decode(""), false)
                )
            )
        return list.items
    }

    /** A row that opens its entrance when tapped (shown by ThumbCardAdapter). */
    private fun row(entrance: Int, label: String, state: String) =
        ItemList.ToggleItem(entrance, "", label, state, checked = false, enabled = true)

    companion object {
        private const val KEY_FOREGROUND = "setting_foreground"
    }
}
