/*
 * Global switch that LogTree reads before forwarding any log call.
 */
package app.log.file

object LogConfig {
    @JvmField
    var enabled = true // 是否开启日志输出
}
