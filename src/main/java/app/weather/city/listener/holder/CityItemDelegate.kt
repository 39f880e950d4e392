/*
 * Adapter delegate that inflates a MessageBinding row for each CityItem and shows the city name.
 * It gives the row a click listener built from this delegate and the item, while the callback
 * itself is held only weakly.
 */
package app.weather.city.listener.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import app.ui.adapter.BindingAdapter
import app.ui.binding.MessageBinding
import app.weather.city.listener.CityItemCallback

import com.orange.widget.master.module.weather.city.bean.CityItem

import java.lang.ref.WeakReference

class CityItemDelegate(presenter: CityItemCallback?) : BindingAdapter<CityItem, ViewBinding>(){

    /**
     * Held weakly so the adapter does not keep the callback from being collected; get() may return
     * null once it is gone.
     */
    @JvmField
    var presenterRef: WeakReference<CityItemCallback?> = WeakReference(presenter)

    override fun createBinding(context: Context, parent: ViewGroup): ViewBinding {
        return MessageBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(binding: ViewBinding, item: CityItem) {
        // The cast relies on every binding coming from createBinding above.
        val holderBinding = binding as MessageBinding
        val cityItem = item

        holderBinding.messageText.text = cityItem.city

        holderBinding.messageText.setOnClickListener(WeakCityItemClickListener(this, cityItem))
    }

}
