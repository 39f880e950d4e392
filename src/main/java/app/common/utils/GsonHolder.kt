/*
 * Shares one Gson instance, created on first access under a lock.
 */
package app.common.utils

import com.google.gson.Gson

object GsonHolder {
    private val gsonLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Gson() }
    val gson: Gson by gsonLazy
}
