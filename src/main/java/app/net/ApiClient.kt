package app.net

import app.crypto2.StringDecoder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.orange.widget.master.MainApplication
import com.orange.widget.weibo.R
import com.qq.e.comm.util.Md5Util
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit service proxies and computes an MD5 over a list of strings joined together.
 * createService makes a new OkHttp client and Retrofit instance on every call, using Gson for
 * bodies and a coroutine call adapter. The base URL is a decoded value, or the server_url string
 * resource when that value is empty.
 */
object ApiClient {

    private val configUrl = StringDecoder.decode("")

    private val errorUrl = StringDecoder.decode("")

    /**
     * Nothing is cached, so each call creates a separate client with its own connection pool;
     * callers should keep the returned service. Retrofit rejects a base URL that does not end in
     * '/'.
     */
    fun <T> createService(service: Class<T>): T {
        val loggingInterceptor = HttpLoggingInterceptor()
        // With level NONE the interceptor stays in the chain but logs nothing.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val client = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(StringDecoder.decode("").ifEmpty { MainApplication.getContext().getString(R.string.server_url) })
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build().create(service)
    }

    // Concatenates all entries in order and returns the MD5 of the result.
    fun joinAndHash(data: ArrayList<String>): String {
        // Entries are appended with no separator, so ["ab", "c"] and ["a", "bc"] produce the same
        // string and the same hash.
        val stringBuilder = StringBuffer()
        val size = data.size
        var i = 0
        if (size > 0) {
            // i is incremented before index i - 1 is read, so a list of size 3 reads indices 0, 1
            // and 2. The size > 0 guard keeps an empty list from reading index 0.
            do {
                i++
                stringBuilder.append(data[i - 1])
            } while (i < size)
        }
        // An empty list hashes the empty string.
        return Md5Util.encode(stringBuilder.toString())
    }
}
