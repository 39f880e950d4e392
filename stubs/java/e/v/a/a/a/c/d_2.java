package e.v.a.a.a.c;

import java.util.Map;

import callback.ResponseCallback;

// Stand-in for the TT downloader API's network factory (obfuscated e.v.a.a.a.c.d_2, not in the first
// commit): a request by method with form values, and a post of raw bytes. Nothing in the app sets one on
// the download layer (its NetworkClient posts by itself).
// Used by RequestSender.
public interface d_2 {
    void a(String method, String url, Map<String, Object> formData, ResponseCallback callback);

    void a(String url, byte[] data, String contentType, int timeout, ResponseCallback callback);
}
