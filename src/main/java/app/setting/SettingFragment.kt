package app.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.ui.base.BindingFragment
import app.ui.binding.SingleFrameBinding
import com.orange.widget.weibo.R

/**
 * Tab 2 of the main screen: the app's settings entries.
 */
class SettingFragment : BindingFragment<ViewBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_setting, container, false) as FrameLayout
        return SingleFrameBinding(view, view)
    }
}
