package app.log.file

import app.crypto2.StringDecoder

/**
 * 日志开启时 把日志分发给所有接受该级别和标签的适配器
 */
class LogTree : m.a.a.b() {
    override fun e(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (!LogConfig.enabled) return // 日志未开启
        val logger = e.r.a.e_2.a // 日志实例
        synchronized(logger) {
            var message = message
            if (t != null) {
                val exception = StringDecoder.decode("") + e.m.a.c.W0(t)
                message += exception
            }
            if (t != null && message == null) {
                message = e.m.a.c.W0(t)
            }
            if (message == null || message.isEmpty()) {
                message = StringDecoder.decode("")
            }
            logger.a.forEach {
                if (it.b(priority, tag)) {
                    it.a(priority, tag, message)
                }
            }
        }
    }
}
