/*
 * Names a BaseHandler for share requests. onRequest passes a ShareInfo unchanged to the
 * superclass's handling.
 */
package com.kwad.sdk.core.webview.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.webview.handler.model.ShareInfo;

import app.crypto2.StringDecoder;

public class InfoHandler extends BaseHandler {

    @NonNull
    @Override
    public String getName() {
        return StringDecoder.decode("");
    }

    public void onRequest(ShareInfo shareInfo) {
        super.onRequest(shareInfo);
    }

}
