package app.weather.model.listener

import com.orange.widget.master.view.ptr.PtrPullRefreshLayout

/** What the detail page's pull-to-refresh layout calls when a refresh begins. */
interface WeatherDataListener {
    fun onRefreshBegin(layout: PtrPullRefreshLayout)
}
