package app.weibo.repository.cache

/**
 * 被转发的微博
 */
data class CacheFileInfo(
    val name: String,   // 原作者昵称
    val value: String,  // 原微博正文
    val time: Long      // 原微博发布时间
)
