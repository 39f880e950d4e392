package com.bytedance.sdk.openadsdk.image.cache;

import android.graphics.Bitmap;

import java.util.Map;

// Stand-in for the TT ad SDK's ImageResponse (not in the first commit): one loaded image, as its
// encoded bytes (from the cache or after decoding) or as the decoded bitmap, with the network time
// and headers of the response it came from.
public class ImageResponse {
    private final byte[] data;
    private final Bitmap bitmap;
    private long networkTimeMs;
    private Map<String, String> headers;

    public ImageResponse(byte[] data) {
        this.data = data;
        this.bitmap = null;
    }

    public ImageResponse(Bitmap bitmap) {
        this.data = null;
        this.bitmap = bitmap;
    }

    public byte[] getData() {
        return data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isValid() {
        return (data != null && data.length > 0) || bitmap != null;
    }

    public boolean isSuccessful() {
        return isValid();
    }
}
