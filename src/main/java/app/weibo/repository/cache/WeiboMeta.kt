package app.weibo.repository.cache

/**
 * 单条微博的元数据信息
 */
data class WeiboMeta(
    val weiboId: String,     // 微博 ID
    val screenName: String,  // 用户昵称
    val avatarUrl: String,   // 用户头像的 URL
    var content: String      // 下载后替换为下载结果
)
