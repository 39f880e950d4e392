// Stand-in for the KS ad SDK's file downloader: fetches a URL into a file with OkHttp.
package com.kwad.sdk.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(String url, File file, Object listener, int flags) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
        }
    }
}
