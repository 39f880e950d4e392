/*
 * MultiType adapter that holds the listener QuickLaunchTouchCallback reports moves to.
 */
package app.quick.launch

import com.drakeet.multitype.MultiTypeAdapter

class QuickLaunchAdapter : MultiTypeAdapter() {
    var listener: QuickLaunchListener? = null
}
