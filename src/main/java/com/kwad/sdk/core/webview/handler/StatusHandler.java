/*
 * Names a BaseHandler for status requests. onRequest hands a StatusInfo on unchanged to the
 * superclass's implementation.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.webview.handler.model.StatusInfo;

import app.crypto2.StringDecoder;

public class StatusHandler extends BaseHandler {

    @NonNull
    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    public void onRequest(StatusInfo statusInfo) {
        super.onRequest(statusInfo);
    }

}
