/*
 * City row view built in code. Its constructor inflates item_search_city into this FrameLayout and
 * wraps the inflated views in a UserRowBinding. setCity then fills the name, shows the location
 * icon only for the located city, and applies a rounded colored background.
 */
package app.weather.city.listener.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.event.AdEventLogger
import app.crypto2.StringDecoder
import app.ui.binding.UserRowBinding
import app.weather.city.listener.CityItemCallback

import com.orange.widget.master.module.weather.city.bean.CityItem
import com.orange.widget.weibo.R

@SuppressLint("ViewConstructor")
class CityItemView(context: Context, var listener: CityItemCallback?) : FrameLayout(context) {
    val binding: UserRowBinding

    init {
        // Inflating with attachToRoot false and then calling addView makes the layout the single
        // child of this frame.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.item_search_city, this, false)
        addView(layoutView)

        // The binding is assembled by hand. If either view id is missing, a NullPointerException
        // is thrown, and its message ends with the resource name of that id.
        binding = UserRowBinding(
            layoutView as LinearLayout,
            layoutView.findViewById<ImageView?>(R.id.iv_location)
                ?: throw NullPointerException(StringDecoder.decode("") + layoutView.resources.getResourceName(R.id.iv_location)),
            layoutView.findViewById<TextView?>(R.id.tv_name)
                ?: throw NullPointerException(StringDecoder.decode("") + layoutView.resources.getResourceName(R.id.tv_name))
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setCity(cityItem: CityItem) {
        binding.nameText.text = cityItem.city
        binding.avatar.visibility = if (cityItem.isLocationCity) VISIBLE else GONE
        // A new drawable is made on each call, with a 5 dp corner radius converted to pixels.
        binding.root.background = GradientDrawable().apply {
            cornerRadius = AdEventLogger.dpToPx(5).toFloat()
            setColor(ContextCompat.getColor(context, R.color.black_2F89FF))
        }
    }
}
