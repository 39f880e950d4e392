package com.orange.widget.master.view.ptr

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.weather.model.listener.WeatherDataListener

/**
 * Pull-to-refresh layout: a header above the content; pulling the content down past the header's
 * height and letting go begins a refresh (status 1 idle, 2 prepare, 3 refreshing, 4 complete), which
 * calls the listener; refreshComplete() ends it and scrolls the content back.
 */
class PtrPullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    class Header(context: Context) : TextView(context) {
        var pullText = ""
        var releaseText = ""
        var refreshingText = ""
        var finishText = ""
    }

    class Indicator {
        var refreshOffset = 0
        var currentOffset = 0
    }

    inner class Scroller {
        fun scrollTo(to: Int, duration: Int) {
            indicator.currentOffset = to
            content()?.animate()?.translationY(to.toFloat())?.setDuration(duration.toLong())?.start()
            header?.animate()?.translationY((to - (header?.height ?: 0)).toFloat())?.setDuration(duration.toLong())?.start()
        }
    }

    inner class UiHandlers {
        fun hasHandler(): Boolean = header != null

        fun onRefreshPrepare(layout: PtrPullRefreshLayout) {
            layout.header?.text = layout.header?.refreshingText
        }
    }

    val header: Header? = Header(context).apply { gravity = Gravity.CENTER }
    val indicator = Indicator()
    val scroller = Scroller()
    val uiHandlers = UiHandlers()
    var closeDuration = 300
    var status = 1
    var flags = 0
    private var listener: WeatherDataListener? = null
    private var downY = 0f

    init {
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        indicator.refreshOffset = (56 * resources.displayMetrics.density).toInt()
    }

    fun setPullGetDataListener(listener: WeatherDataListener) {
        this.listener = listener
    }

    private fun content(): View? = if (childCount > 1) getChildAt(1) else null

    fun performRefresh() {
        if (status == 3) listener?.onRefreshBegin(this)
    }

    /** Ends the refresh: the header shows the finish text and the content goes back up. */
    fun refreshComplete() {
        status = 4
        header?.text = header?.finishText
        scroller.scrollTo(0, closeDuration)
        status = 1
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (status == 1 && indicator.currentOffset == 0) header?.translationY = -(header?.height ?: 0).toFloat()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && status == 1 && ev.y > downY &&
            content()?.canScrollVertically(-1) == false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val pulled = (ev.y - downY).toInt().coerceAtLeast(0) / 2
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (status == 1 || status == 2) {
                status = 2
                header?.text = if (pulled >= indicator.refreshOffset) header?.releaseText else header?.pullText
                scroller.scrollTo(pulled, 0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (status == 2) {
                if (pulled >= indicator.refreshOffset) {
                    uiHandlers.onRefreshPrepare(this)
                    scroller.scrollTo(indicator.refreshOffset, closeDuration)
                    status = 3
                    performRefresh()
                } else {
                    status = 1
                    scroller.scrollTo(0, closeDuration)
                }
            }
        }
        return true
    }
}
