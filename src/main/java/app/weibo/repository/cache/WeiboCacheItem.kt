package app.weibo.repository.cache

/**
 * 完整的微博缓存项
 * 包含微博元数据、缓存列表信息和可选的文件信息
 */
data class WeiboCacheItem(
    val meta: WeiboMeta,            // 微博的基础元数据
    val cache: CachedWeiboList,     // 微博所属的缓存列表信息
    val imageInfo: CacheFileInfo?,  // 缓存文件信息，可为 null
    val updatedAt: Long             // 时间戳
)
