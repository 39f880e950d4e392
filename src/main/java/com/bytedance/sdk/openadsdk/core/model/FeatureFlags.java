/*
 * Six switches, all on by default. toString writes a prefix, then each flag through
 * StringAppender, and ends with the closing brace.
 */
package com.bytedance.sdk.openadsdk.core.model;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

public class FeatureFlags {
    public boolean enableClick = true;
    public boolean enableDeeplink = true;
    public boolean enableDownload = true;

    public boolean enableFeedback = true;

    public boolean enableSkip = true;
    public boolean enableVideo = true;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder.decode(""));
        // The output order is click, download, video, deeplink, skip, feedback, which is not the
        // declaration order.
        StringAppender.appendBoolean(stringBuilder, this.enableClick, "");
        StringAppender.appendBoolean(stringBuilder, this.enableDownload, "");
        StringAppender.appendBoolean(stringBuilder, this.enableVideo, "");
        StringAppender.appendBoolean(stringBuilder, this.enableDeeplink, "");
        StringAppender.appendBoolean(stringBuilder, this.enableSkip, "");
        // enableFeedback is appended directly as the last value, just before the brace.
        return stringBuilder.append(this.enableFeedback).append('}').toString();
    }
}
