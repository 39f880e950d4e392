/*
 * Opens a blocking GET download through OkHttp and hands back a StreamResponse over the body
 * stream. One request header, matched by a decoded name, is not sent but read as an address for
 * the URL's host. Such requests use a client with a CustomDns, built once for each host and
 * address and kept in clientCache, while all others use DownloadManager2's shared client. The body
 * is wrapped in GZIPInputStream when the response's encoding header equals a decoded value.
 */
package download.network;

import android.net.Uri;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import app.download.file2.IntKeyMap;
import app.download.segment.ResourceKey;
import download.connection.ConfigStore;
import download.connection.HttpResponse2;
import download.connection.StreamResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpConnectionFactory implements ConfigStore {
    /**
     * Keyed by host, a separator and the address; every get and put locks the map itself so
     * concurrent downloads can share it.
     */
    public final IntKeyMap<String, OkHttpClient> clientCache = new IntKeyMap<String, OkHttpClient>(4, 8);
    @Override
    public HttpResponse2 downloadWithConnection(final int downloadId, final String url, final List<ResourceKey> headers) throws IOException {
        final Request.Builder requestBuilder = new Request.Builder().url(url);
        OkHttpClient client;
        String dnsIp = null;
        if (headers != null && headers.size() > 0) {
            for (final ResourceKey header : headers) {
                final String key = header.key;
                // Only the first header with that name is taken: once dnsIp is set, later ones
                // with the same name fall to the else branch and are sent as ordinary headers.
                if (dnsIp == null && StringDecoder.decode("").equals(key)) {
                    dnsIp = header.value;
                }
                else {
                    requestBuilder.addHeader(key, DownloadUtils.escapeNonPrintable(header.value));
                }
            }
        }
        if (!TextUtils.isEmpty(dnsIp)) {
            try {
                // A URL without a host falls back to the shared client, and so does anything
                // thrown while building the pinned client.
                final String host = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(dnsIp)) {
                    final String key2 = host + StringDecoder.decode("") + dnsIp;
                    synchronized (this.clientCache) {
                        client = this.clientCache.get(key2);
                    }
                    // Lookup and insert take the lock separately, and the client is built outside
                    // it.
                    if (client == null) {
                        final OkHttpClient.Builder builder = DownloadManager2.createHttpClientBuilder();
                        // Only this host is pinned; any other host the call reaches, such as
                        // through a redirect, goes to the system resolver.
                        builder.dns(new CustomDns(this, host, dnsIp));
                        client = builder.build();
                        synchronized (this.clientCache) {
                            this.clientCache.put(key2, client);
                        }
                    }
                }
                else {
                    client = DownloadManager2.getHttpClient();
                }
            }
            catch (Throwable th) {
                th.printStackTrace();
                client = DownloadManager2.getHttpClient();
            }
        }
        else {
            client = DownloadManager2.getHttpClient();
        }
        if (client != null) {
            final Call okHttpCall = client.newCall(requestBuilder.build());
            final Response response = okHttpCall.execute();
            if (response != null) {
                final ResponseBody body = response.body();
                // A response without a body returns null rather than throwing, so callers must
                // handle a null result.
                if (body != null) {
                    InputStream stream = body.byteStream();
                    final String encoding = response.header(StringDecoder.decode(""));
                    // The instanceof check avoids wrapping twice; the GZIPInputStream constructor
                    // reads the stream header at once, so a body not in GZIP format throws
                    // ZipException here.
                    if (encoding != null && StringDecoder.decode("").equalsIgnoreCase(encoding) && !(stream instanceof GZIPInputStream)) {
                        stream = new GZIPInputStream(stream);
                    }
                    final InputStream responseStream = stream;
                    return new StreamResponse() {
                        @Override
                        public InputStream getStream() throws IOException {
                            return responseStream;
                        }

                        @Override
                        public int code() throws IOException {
                            return response.code();
                        }

                        @Override
                        public void cancel() {
                            if (okHttpCall != null && !okHttpCall.isCanceled()) {
                                okHttpCall.cancel();
                            }
                        }

                        @Override
                        public void close() {
                            // Closing the body frees the connection, then the call is cancelled if
                            // it is not already, and any error is dropped so close never throws.
                            try {
                                if (body != null) {
                                    body.close();
                                }
                                if (okHttpCall != null && !okHttpCall.isCanceled()) {
                                    okHttpCall.cancel();
                                }
                            }
                            catch (Throwable t) {}
                        }

                        @Override
                        public String header(final String name) {
                            return response.header(name);
                        }

                        @Override
                        public String getEncoding() {
                            return "";
                        }
                    };
                }
                return null;
            }
            throw new IOException(StringDecoder.decode(""));
        }
        throw new IOException(StringDecoder.decode(""));
    }
}
