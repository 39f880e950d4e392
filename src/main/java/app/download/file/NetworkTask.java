/*
 * Base for one GET request that subclasses build in execute from the public url and headers map,
 * tag with requestId and send through client, returning an ApiResponse. Each instance gets a fresh
 * random UUID as its requestId.
 */
package app.download.file;

import app.download.ApiResponse;
import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static app.crypto2.StringDecoder.decode;

/**
 * 网络请求任务
 */
public abstract class NetworkTask {
    public String url = null;
    //请求的唯一标识
    public String requestId = null;
    //注意请求通常都有专属的请求头
    public final Map<String, String> headers;
    //提供附加信息的键值对数据列表
    public Map<String, Object> tags;
    //网络请求客户端
    public OkHttpClient client;

    static {
        decode("");
    }

    public NetworkTask(OkHttpClient client) {
        this.headers = new HashMap<>();
        this.client = client;
        //初始化请求id
        this.requestId = UUID.randomUUID().toString();
    }

    public abstract ApiResponse execute();
}
