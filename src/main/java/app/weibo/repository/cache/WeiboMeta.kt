package app.weibo.repository.cache

/**
 * 单条微博的元数据信息
 */
data class WeiboMeta(
    val id: String,        // 用户 ID（主页地址的最后一段）
    val link: String,      // 微博链接
    val title: String,     // 用户昵称
    var imageUrl: String   // 用户头像的 URL，下载后替换为下载结果
)
