package app.log.file

import android.content.Context
import app.crypto2.StringDecoder
import java.io.File

class ClearLogFilesTask(private val context: Context) {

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
            file.delete()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }
}
