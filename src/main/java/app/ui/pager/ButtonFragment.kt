/*
 * Shows a single-button layout whose button click is handled by a ReportClickListener built from
 * this fragment. createBinding inflates the layout and looks up the button by id, throwing if it
 * is absent. onCreateView attaches the listener once the base class has stored the binding.
 */
package app.ui.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.crypto2.StringDecoder
import app.ui.base.BindingFragment
import app.ui.binding.ButtonBarBinding
import com.lanlelin.common.widget.button.TextButton

class ButtonFragment : BindingFragment<ButtonBarBinding>() {
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ButtonBarBinding {
        val view = inflater.inflate(2131493011, parent, false)
        val button: TextButton? = view.findViewById(2131297180)
        if (button == null) {
            val resourceName = view.resources.getResourceName(2131297180)
            throw NullPointerException(StringDecoder.decode("") + resourceName)
        }
        return ButtonBarBinding(view as LinearLayout, button)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Must follow super.onCreateView, since binding is null until the base class stores it.
        binding!!.button.setOnClickListener(ReportClickListener(this))
        return rootView
    }
}
