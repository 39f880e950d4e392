/*
 * Holds a subclass-built view binding for the lifetime of the fragment's view: onCreateView stores
 * createBinding's result and returns its root, and onDestroyView resets it, so binding is null
 * outside that span.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BindingFragment<T : ViewBinding?> : Fragment() {
    var binding: T? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = createBinding(inflater, container)
        val rootView: View = binding!!.root
        return rootView
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }
}
