package app.weibo.repository.cache

/**
 * 微博正文及其互动数据
 */
data class CachedWeiboList(
    val text: String,              // 正文
    val createdAt: Long,           // 发布时间
    val likes: Long,               // 点赞数
    val comments: Long,            // 评论数
    val reposts: Long,             // 转发数
    val images: ArrayList<String>  // 配图列表，下载后替换为下载结果
)
