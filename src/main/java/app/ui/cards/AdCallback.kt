package app.ui.cards

import android.app.Activity

interface AdCallback {

    fun onOpen(activity: Activity, data: Int)

    fun onMessage(activity: Activity, action: Int, value: String)

    fun onFailure(activity: Activity, action: Int, value: String)

    fun onProgress(activity: Activity, action: Int, value: Float)

    fun onToggle(activity: Activity, action: Int, value: Boolean)

    fun onCount(activity: Activity, action: Int, value: Int)
}
