/*
 * Timber tree that, while LogConfig.enabled is true, appends the throwable's stack trace to the
 * message and forwards the result to Logger.
 */
package app.log.file

import android.util.Log
import app.crypto2.StringDecoder
import com.orhanobut.logger.Logger
import timber.log.Timber

/**
 * 日志开启时 把日志分发给所有接受该级别和标签的适配器
 */
class LogTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (!LogConfig.enabled) return // 日志未开启
        val logger = Logger::class.java // 日志实例
        // Locking the Logger class object serialises calls from concurrent threads into Logger.
        synchronized(logger) {
            var message = message
            if (t != null) {
                val exception = StringDecoder.decode("") + Log.getStackTraceString(t)
                message += exception
            }
            if (t != null && message == null) {
                message = Log.getStackTraceString(t)
            }
            if (message == null || message.isEmpty()) {
                message = StringDecoder.decode("")
            }
            // the printer hands the message to every adapter that accepts the level and tag
            Logger.log(priority, tag, message, null)
        }
    }
}
