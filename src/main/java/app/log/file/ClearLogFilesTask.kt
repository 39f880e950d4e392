/*
 * Deletes the regular files in a log directory under the app's external cache, then the directory
 * itself, and can be launched as a suspend block on a CoroutineScope.
 */
package app.log.file

import android.content.Context
import app.crypto2.StringDecoder
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ClearLogFilesTask(private val context: Context) : suspend (CoroutineScope) -> Unit {

    /** The form the log switch launches it in, as a coroutine block. */
    constructor(context: Context, completion: Continuation<*>?) : this(context)

    /**
     * Runs the deletion directly on the calling coroutine's thread; nothing in it suspends.
     */
    override suspend fun invoke(scope: CoroutineScope) = clearLogFiles()

    fun clearLogFiles() {
        val dir = context.externalCacheDir!!.absolutePath + File.separatorChar + StringDecoder.decode("")
        val file = File(dir)
        if (!file.exists()) return

        try {
            val listFiles = file.listFiles()
            listFiles?.forEach { file ->
                if (file.isFile && file.exists()) {
                    try {
                        file.delete()
                    } catch (e: Exception) {
                        timber.log.Timber.e(e)
                    }
                }
            }
            // The directory goes last because File.delete removes a directory only once it is
            // empty.
            file.delete()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }
}
