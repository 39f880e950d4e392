package app.log.file

object LogConfig {
    var enabled = true // 是否开启日志输出
}
