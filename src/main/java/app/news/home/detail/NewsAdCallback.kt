/*
 * Implements AdCallback so that only failures have an effect: a failure reported for source 0
 * stores its error message in MmkvStore, and every other callback does nothing.
 */
package app.news.home.detail

import android.app.Activity
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.cards.AdCallback

class NewsAdCallback : AdCallback {
    override fun onOpen(activity: Activity, newsSource: Int) {

    }

    override fun onMessage(activity: Activity, newsSource: Int, msg: String) {
    }

    override fun onFailure(activity: Activity, newsSource: Int, errMsg: String) {
        // Failures from any other source are ignored.
        if (newsSource == 0){
            MmkvStore.putString(StringDecoder.decode(""), errMsg)
        }
    }

    override fun onProgress(activity: Activity, newsSource: Int, progress: Float) {

    }

    override fun onToggle(activity: Activity, newsSource: Int, state: Boolean) {

    }



    override fun onCount(activity: Activity, newsSource: Int, ret: Int) {


    }

}
