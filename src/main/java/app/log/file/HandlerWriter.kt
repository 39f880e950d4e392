/*
 * Moves log file writes onto one Looper thread: HandlerWriter turns each line into a Message whose
 * what is the priority and whose obj is the text, and FileWriteHandler appends that text to a
 * numbered file in dir. Since the Looper handles messages one at a time, lines are written in
 * order without interleaving.
 */
package app.log.file

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.crypto2.StringDecoder
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * 使用 Handler 写入日志到文件
 */
class HandlerWriter(private val handler: Handler) : LogStrategy {

    override fun log(priority: Int, tag: String?, message: String) {
        handler.sendMessage(handler.obtainMessage(priority, message))
    }

    class FileWriteHandler(
        looper: Looper,
        private val dir: String,
        private val maxSize: Int,
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // A message without String text throws here on the Looper thread.
            val text = msg.obj as String? ?: throw NullPointerException(StringDecoder.decode(""))
            val dirFile = File(this.dir)
            val prefix = StringDecoder.decode("")
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            // 找到第一个不存在的文件，并记住最后一个已存在的文件
            var newFile = File(dirFile, String.format(StringDecoder.decode(""), prefix, 0))
            var lastFile: File? = null
            var i = 0
            // Example: with files 0, 1 and 2 present, the loop ends with lastFile at index 2 and
            // newFile at index 3.
            while (newFile.exists()) {
                i++
                lastFile = newFile
                newFile = File(dirFile, String.format(StringDecoder.decode(""), prefix, i))
            }
            // 最后一个文件未写满时继续追加，否则写入新文件
            val logFile = if (lastFile != null && lastFile.length() < this.maxSize) lastFile else newFile
            var fileWriter: FileWriter? = null
            try {
                fileWriter = FileWriter(logFile, true)
                fileWriter.append(text)
                fileWriter.flush()
                fileWriter.close()
            } catch (e: IOException) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush()
                        fileWriter.close()
                    } catch (ignored: IOException) {
                    }
                }
            }
        }
    }
}
