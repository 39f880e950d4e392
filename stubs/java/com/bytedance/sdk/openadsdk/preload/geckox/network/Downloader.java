package com.bytedance.sdk.openadsdk.preload.geckox.network;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;

// Stand-in for the TT ad SDK's Downloader (not in the first commit): the pipeline's network, HttpDownloader by default.
public interface Downloader {

    /** POSTs {@code params} (JSON) to {@code url}. */
    HttpResponse fetch(String url, String params) throws Exception;

    /** GETs {@code url} into {@code outputStream}. */
    void download(String url, long expectedSize, BufferOutputStream outputStream) throws Exception;
}
