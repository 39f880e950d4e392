package app.quick.city

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ui.binding.MessageBinding
import com.orange.widget.master.module.quick.jkm.JkmBean
import app.ui.adapter.a
import java.lang.ref.WeakReference

internal class CityViewBinder(callback: CityClickListener) : a() {

    var callbackRef: WeakReference<CityClickListener> = WeakReference(callback)

    override fun e(context: Context, container: ViewGroup): ViewBinding {
        return MessageBinding.inflate(LayoutInflater.from(context), container, false)
    }

    override fun d(binding: ViewBinding, item: Any) {
        binding as MessageBinding
        item as JkmBean
        binding.messageText.text = item.cityName
        binding.messageText.setOnClickListener {
            callbackRef.get()?.onCityClick(item)
        }
    }
}
