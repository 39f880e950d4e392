package app.common.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUtils {
    suspend fun downloadImage(context: Context, url: String) = withContext(Dispatchers.IO) {
        Glide.with(context).`as`(File::class.java).apply(RequestManager.m)
            .load(url)
            .submit()
            .get().absolutePath
    }
}
