/*
 * Prefixes each message with the current time and passes it, under the builder's tag, to a
 * LogStrategy. When no writer is set, Builder.build starts a HandlerThread and a FileWriteHandler
 * on a subdirectory of logDir, so formatting runs on the caller and file writes run on that
 * thread.
 */
package app.log.file

import android.os.HandlerThread
import app.crypto2.StringDecoder
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 格式化日志消息 并写入到 writer 中
 */
class LogFormatter private constructor(
    private val builder: Builder
) : FormatStrategy {

    private val writer: LogStrategy? = builder.writer
    private val tag: String? = builder.tag

    override fun log(priority: Int, tag: String?, message: String) {
        val format = StringDecoder.decode("")
        // A fresh SimpleDateFormat per call avoids sharing that non-thread-safe class across
        // callers.
        val line = SimpleDateFormat(format, Locale.CHINA).format(Date()) + StringDecoder.decode("") + message + " \n"
        writer?.log(priority, this.tag, line)
    }

    class Builder {
        var writer: LogStrategy? = null
        var tag: String? = StringDecoder.decode("")
        var logDir: String = ""

        fun build(): LogFormatter {
            if (writer == null) {
                val dir =
                    (logDir) + File.separatorChar + StringDecoder.decode("")
                val name = StringDecoder.decode("") + dir
                val newThread = HandlerThread(name)
                newThread.start()
                val handler =
                    HandlerWriter.FileWriteHandler(newThread.looper, dir, 3 * 1024 * 1024)
                writer = HandlerWriter(handler)
            }
            return LogFormatter(this)
        }
    }

}
