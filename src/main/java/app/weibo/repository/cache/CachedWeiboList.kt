package app.weibo.repository.cache

/**
 * 缓存的微博列表元数据
 */
data class CachedWeiboList(
    val cacheKey: String,      // 缓存标识
    val minId: Long,           // 最小 ID
    val maxId: Long,           // 最大 ID
    val timestamp: Long,       // 时间戳
    val expireTime: Long,      // 过期时间
    val ids: ArrayList<String> // 关联的图片列表，下载后替换为下载结果
)
