/*
 * Callback fired with the JkmBean of the city row the user tapped.
 */
package app.quick.city

import com.orange.widget.master.module.quick.jkm.JkmBean

interface CityClickListener {

    fun onCityClick(bean: JkmBean)
}
