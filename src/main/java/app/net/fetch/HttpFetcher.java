package app.net.fetch;

import app.core.ResultFactory;
import app.download.callback.DownloadManager2;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches an image's bytes with the download engine's OkHttp client; a failure carries its exception. */
public class HttpFetcher implements ResultFactory<Object> {
    @Override
    public FetchResult<Object> create(HttpRequest request) {
        try (Response response = DownloadManager2.getHttpClient().newBuilder()
                .followRedirects(request.followRedirects).build()
                .newCall(new Request.Builder().url(request.url).build()).execute()) {
            byte[] body = response.body() != null ? response.body().bytes() : new byte[0];
            return new FetchResult<Object>(response.code(), body, response.message());
        } catch (Exception e) {
            return new FetchResult<Object>(0, e, e.getMessage());
        }
    }
}
