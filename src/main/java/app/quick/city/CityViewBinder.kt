/*
 * Adapter that inflates one MessageBinding row per JkmBean and shows the bean's cityName in it.
 * Taps on the text are passed to a CityClickListener that is held through a weak reference.
 */
package app.quick.city

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ui.binding.MessageBinding
import com.orange.widget.master.module.quick.jkm.JkmBean
import app.ui.adapter.BindingAdapter
import java.lang.ref.WeakReference

internal class CityViewBinder(callback: CityClickListener) : BindingAdapter<JkmBean, ViewBinding>() {

    /**
     * The weak reference keeps rows from holding the listener alive; once it is collected, taps do
     * nothing.
     */
    @JvmField
    var callbackRef: WeakReference<CityClickListener> = WeakReference(callback)

    override fun createBinding(context: Context, container: ViewGroup): ViewBinding {
        return MessageBinding.inflate(LayoutInflater.from(context), container, false)
    }

    override fun bindItem(binding: ViewBinding, item: JkmBean) {
        // The cast relies on every binding coming from createBinding above.
        binding as MessageBinding
        binding.messageText.text = item.cityName
        binding.messageText.setOnClickListener {
            callbackRef.get()?.onCityClick(item)
        }
    }
}
