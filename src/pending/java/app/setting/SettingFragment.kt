package app.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.ui.base.BindingFragment
import app.ui.binding.SingleFrameBinding
import app.ui.cards.ItemList
import com.lanlelin.common.widget.setting.SettingView
import com.orange.widget.weibo.R

/**
 * Tab 2 of the main screen: the app's settings entries.
 */
class SettingFragment : BindingFragment<ViewBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_setting, container, false) as FrameLayout
        return SingleFrameBinding(view, view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshSettingItems()
    }

    /** Binds the entries SettingEntranceHandler answers: rows that open (0, 2, 3, 5, 6, 10) and switches (1, 11). */
    fun refreshSettingItems() {
        val frame = binding?.root as? FrameLayout ?: return
        val list = frame.findViewById<SettingView>(R.id.settings_entries)
            ?: (layoutInflater.inflate(R.layout.settings_entries, frame, false) as SettingView).also { frame.addView(it) }
        val items = ArrayList<ItemList.Item>()
        for (entrance in intArrayOf(0, 1, 2, 3, 5, 6, 10, 11)) {
            items.add(
                if (entrance == 1 || entrance == 11) ItemList.SwitchItem(entrance, "", "", "", on = false)
                else ItemList.ToggleItem(entrance, "", "", "", checked = false)
            )
        }
        list.bindItems(items, SettingEntranceHandler(this))
    }

    fun copyToClipboard(text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    }
}
