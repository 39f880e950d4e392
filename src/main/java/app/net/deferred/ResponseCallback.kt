/*
 * Completes a CompletableDeferred with the whole Retrofit Response whatever its HTTP status, so
 * callers check the code themselves; only transport failures complete it exceptionally.
 */
package app.net.deferred

import kotlinx.coroutines.CompletableDeferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallback<T>(private val continuation: CompletableDeferred<Response<T>>) : Callback<T> {
    override fun onFailure(call: Call<T>, throwable: Throwable) {
        continuation.completeExceptionally(throwable)
    }
    override fun onResponse(call: Call<T>, response: Response<T>) {
        continuation.complete(response)
    }
}
