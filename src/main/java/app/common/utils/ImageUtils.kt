/*
 * Downloads an image through Glide on the IO dispatcher and returns the local file's absolute
 * path; get() blocks that thread, and its failures reach the caller.
 */
package app.common.utils

import android.content.Context
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUtils {
    suspend fun downloadImage(context: Context, url: String) = withContext(Dispatchers.IO) {
        Glide.with(context).downloadOnly()
            .load(url)
            .submit()
            .get().absolutePath
    }
}
