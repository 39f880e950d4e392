package app.weibo.repository.cache

/**
 * 单条微博的缓存文件信息
 */
data class CacheFileInfo(
    val name: String,  // 文件名
    val path: String,  // 文件路径
    val size: Long     // 文件大小
)
