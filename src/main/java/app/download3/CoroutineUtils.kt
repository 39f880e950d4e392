package app.download3

import android.content.Context
import android.util.Log
import app.download.cache2.ByteReader
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.Closeable
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

/**
 * Coroutine and number helpers under the name the callers use (kotlinx launch with its defaulted
 * parameters, withContext, roundToInt), and small helpers of the download engine.
 */
object CoroutineUtils : DownloadHelpers() {

    /**
     * launch in the form Java callers use for the defaulted parameters: bit 1 of mask = default
     * context, bit 2 = default start.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: Function2<CoroutineScope, Continuation<Unit>, Any?>,
        mask: Int,
        marker: Any?
    ): Job {
        val ctx = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val st = if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start
        @Suppress("UNCHECKED_CAST")
        return scope.launch(ctx, st, block as suspend CoroutineScope.() -> Unit)
    }

    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    suspend fun <T> runOn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun toRoundedInt(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun toRoundedInt(value: Double): Int = value.roundToInt()

    /** Closes the stream after a block; an error from close is added to the block's error. */
    @JvmStatic
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        when {
            closeable == null -> {}
            cause == null -> closeable.close()
            else -> try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }

    /** A string resource of the app looked up by name. */
    @JvmStatic
    fun getResourceId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "string", context.packageName)

    /** "a","b","c" */
    @JvmStatic
    fun appendColumns(builder: StringBuilder, columns: Array<String>): StringBuilder {
        columns.forEachIndexed { i, column ->
            if (i > 0) builder.append(',')
            builder.append('"').append(column).append('"')
        }
        return builder
    }

    /** ?,?,? */
    @JvmStatic
    fun appendPlaceholders(builder: StringBuilder, count: Int): StringBuilder {
        for (i in 0 until count) {
            builder.append(if (i < count - 1) "?," else "?")
        }
        return builder
    }

    /** Reads the next chunk type of a binary resource file and checks it is the expected one. */
    @JvmStatic
    fun checkChunkType(reader: ByteReader, expected: Int) {
        val type = reader.readInt()
        if (type != expected) {
            throw IOException("Expected chunk of type 0x" + Integer.toHexString(expected) + ", read 0x" + Integer.toHexString(type))
        }
    }

    @JvmStatic
    fun warn(tag: String, message: String?) {
        Log.w(tag, message.toString())
    }
}
