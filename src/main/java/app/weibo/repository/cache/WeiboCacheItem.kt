package app.weibo.repository.cache

/**
 * 完整的微博缓存项
 * 包含用户与链接、正文与互动数据和可选的被转发微博
 */
data class WeiboCacheItem(
    val meta: WeiboMeta,            // 用户与链接
    val cache: CachedWeiboList,     // 正文、时间、互动数与配图
    val imageInfo: CacheFileInfo?,  // 被转发的微博，可为 null
    val updatedAt: Long             // 时间戳
)
