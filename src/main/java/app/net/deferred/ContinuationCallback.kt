/*
 * Bridges a Retrofit callback to a CompletableDeferred that holds only the body: a transport error
 * fails it with the thrown exception, a non-2xx status with HttpException, and a 2xx status
 * completes it with the body.
 */
package app.net.deferred

import kotlinx.coroutines.CompletableDeferred
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ContinuationCallback<T>(private val continuation: CompletableDeferred<T>) : Callback<T> {
    override fun onFailure(call: Call<T>, throwable: Throwable) {
        continuation.completeExceptionally(throwable)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            continuation.complete(response.body()!!)
        } else {
            // HttpException keeps the Response, so callers can still read the status code and the
            // error body.
            continuation.completeExceptionally(HttpException(response))
        }
    }
}
