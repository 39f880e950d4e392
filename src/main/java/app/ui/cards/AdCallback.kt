/*
 * Event hooks for list items; each gets the hosting activity and the item id, and all but onOpen
 * also carry one typed value.
 */
package app.ui.cards

import android.app.Activity

interface AdCallback {

    fun onOpen(activity: Activity, itemId: Int)

    fun onMessage(activity: Activity, itemId: Int, value: String)

    fun onFailure(activity: Activity, itemId: Int, value: String)

    fun onProgress(activity: Activity, itemId: Int, value: Float)

    fun onToggle(activity: Activity, itemId: Int, value: Boolean)

    fun onCount(activity: Activity, itemId: Int, value: Int)
}
