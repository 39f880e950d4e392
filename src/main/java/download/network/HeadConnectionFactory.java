/*
 * Sends a blocking HTTP HEAD request on the shared OkHttp client and wraps the response in an
 * HttpConnection2 that reads its status and headers and can cancel the call. A missing client or a
 * null response ends in an IOException, as does any failure from execute.
 */
package download.network;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import app.download.segment.ResourceKey;
import app.download3.CoroutineUtils;
import download.connection.ConnectionFactory;
import download.connection.HttpConnection2;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HeadConnectionFactory implements ConnectionFactory {
    @Override
    public HttpConnection2 headRequest(final String url, final List<ResourceKey> headers) throws IOException {
        final OkHttpClient client = DownloadManager2.getHttpClient();
        if (client != null) {
            final Request.Builder requestBuilder = new Request.Builder().url(url).head();
            if (headers != null && headers.size() > 0) {
                for (final ResourceKey header : headers) {
                    // Each value goes through escapeNonPrintable before addHeader, which throws on
                    // characters it does not accept; keys are added as given.
                    requestBuilder.addHeader(header.key, DownloadUtils.escapeNonPrintable(header.value));
                }
            }
            final Call httpCall = client.newCall(requestBuilder.build());
            final Response response = httpCall.execute();
            if (response != null) {
                // With flag 2097152 the response is closed at once; code and headers stay readable
                // from the Response object, and a HEAD reply has no body to read.
                if (CoroutineUtils.hasFlag(2097152)) {
                    response.close();
                }
                return new HttpConnection2() {
                    @Override
                    public String header(final String key) {
                        return response.header(key);
                    }

                    @Override
                    public int code() throws IOException {
                        return response.code();
                    }

                    @Override
                    public void cancel() {
                        if (httpCall != null && !httpCall.isCanceled()) {
                            httpCall.cancel();
                        }
                    }
                };
            }
            throw new IOException(StringDecoder.decode(""));
        }
        throw new IOException(StringDecoder.decode(""));
    }
}
