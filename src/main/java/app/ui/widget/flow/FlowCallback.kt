package app.ui.widget.flow

/** What a pull-to-refresh layout calls when the list is to load its data. */
interface FlowCallback {
    fun onRefresh()
}
