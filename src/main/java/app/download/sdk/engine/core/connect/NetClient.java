package app.download.sdk.engine.core.connect;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.download.callback.DownloadManager2;
import app.download.sdk.engine.core.net.NetResponse;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches a URL with the download engine's OkHttp client. */
public class NetClient {
    /** A GET of the URL with the headers; null when it fails. */
    public static NetResponse request(boolean followRedirects, int retries, String url, Map<String, String> headers) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
            }
            final Response response = DownloadManager2.getHttpClient().newBuilder()
                    .followRedirects(followRedirects).build().newCall(builder.build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            return new NetResponse() {
                @Override
                public InputStream getInputStream() throws IOException {
                    return response.body().byteStream();
                }
            };
        } catch (Exception e) {
            return null;
        }
    }
}
