/*
 * Shows one city's weather. It reads a CityItem from the launching intent, titles the page with
 * the city name, and hosts a WeatherDetailFragment in the single frame container. The same city is
 * passed on to the fragment as an argument.
 */
package com.orange.widget.master.module.weather.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.crypto2.StringDecoder
import app.ui.binding.SingleFrameBinding
import app.weather.city.listener.wrapper.WeatherDetailFragment
import com.orange.widget.master.R
import com.orange.widget.master.base.BaseAppCompatActivity
import com.orange.widget.master.module.weather.city.bean.CityItem

class WeatherInfoActivity : BaseAppCompatActivity<ViewBinding>() {

  override fun initViews() {
    setTitleText("")
    setBackIcon()
    layoutBinding?.footer?.setBackgroundColor(Color.TRANSPARENT)
  }

  override fun createBinding(inflater: LayoutInflater): ViewBinding {
    val layout = inflater.inflate(R.layout.activity_single_frame, null, false) as FrameLayout
    return SingleFrameBinding(layout, layout)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    (layoutBinding?.container?.layoutParams as ConstraintLayout.LayoutParams).apply {
      topToTop = R.id.page_footer
    }
    // The intent must carry a CityItem extra. If it is absent, casting null to the non-null type
    // throws and the screen cannot open.
    val cityInfo = intent.getSerializableExtra(StringDecoder.decode("")) as CityItem
    setTitleText(cityInfo.city)
    val transaction = supportFragmentManager
        .beginTransaction()
    // Fragment receives the selected city through its arguments
    val bundle = Bundle()
    bundle.putSerializable(StringDecoder.decode(""), cityInfo)
    val fragment = WeatherDetailFragment()
    fragment.arguments = bundle
    // commitAllowingStateLoss lets the replace run even after state has been saved. The cost is
    // that this change may be lost if the activity is later restored.
    transaction
        .replace(R.id.container, fragment)
        .commitAllowingStateLoss()
  }
}
