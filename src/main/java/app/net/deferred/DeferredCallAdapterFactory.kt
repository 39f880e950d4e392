/*
 * Retrofit call-adapter factory that lets service methods return Deferred. get chooses an adapter
 * from the declared return type. Each adapter enqueues the Call asynchronously and returns a
 * CompletableDeferred that the matching callback completes later. Cancelling that Deferred cancels
 * the HTTP call.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.net.deferred

import app.crypto2.StringDecoder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class DeferredCallAdapterFactory : CallAdapter.Factory() {
    override fun get(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit that this factory does not handle the type, so Retrofit
        // tries the next registered factory.
        if (Deferred::class.java != getRawType(type)) return null
        // A bare Deferred with no type argument fails here with IllegalStateException, because the
        // body type cannot be known.
        check(type is ParameterizedType) { StringDecoder.decode("") }
        val responseType = getParameterUpperBound(0, type)
        // For example, Deferred<Response<User>> takes this branch with User as the body type and
        // yields the whole Response, while Deferred<User> takes the else branch and yields only
        // the body.
        return if (getRawType(responseType) == Response::class.java) {
            check(responseType is ParameterizedType) { StringDecoder.decode("") }
            ResponseDeferredAdapter<Any?>(getParameterUpperBound(0, responseType))
        } else {
            DeferredAdapter<Any>(responseType)
        }
    }

    private class DeferredAdapter<T>(private val type: Type) : CallAdapter<T, Deferred<T>> {
        override fun adapt(call: Call<T>): Deferred<T> {
            val deferred = CompletableDeferred<T>()
            // The handler is registered before enqueue, so a cancellation at any later time
            // reaches the call. Because isCancelled is also true after exceptional completion,
            // call.cancel() runs after a failed request as well.
            deferred.invokeOnCompletion(onCancelling = false, invokeImmediately = true) {
                if (deferred.isCancelled) {
                    call.cancel()
                }
            }
            call.enqueue(ContinuationCallback(deferred))
            return deferred
        }
        /**
         * This is the type that Retrofit's converter must produce from the body.
         */
        override fun responseType() = type
    }
    private class ResponseDeferredAdapter<T>(private val type: Type) : CallAdapter<T, Deferred<Response<T>>> {
        override fun adapt(call: Call<T>): Deferred<Response<T>> {
            val deferred = CompletableDeferred<Response<T>>()
            deferred.invokeOnCompletion(onCancelling = false, invokeImmediately = true) {
                if (deferred.isCancelled) {
                    call.cancel()
                }
            }
            // ResponseCallback completes with the Response for every HTTP status, so only
            // transport errors fail this Deferred.
            call.enqueue(ResponseCallback(deferred))
            return deferred
        }

        override fun responseType() = type
    }
}
