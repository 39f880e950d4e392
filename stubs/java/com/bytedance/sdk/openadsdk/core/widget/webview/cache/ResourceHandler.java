package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

// Stand-in for the TT ad SDK's landing-page resource handler (not in the first commit); called members only:
// the kind of a cached page resource, which gives the MIME type of the response built from its file.
public class ResourceHandler {

    public static class Info {
        private final String mimeType;

        public Info(String mimeType) {
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }
    }
}
