/*
 * Wraps an input stream and a header map in a WebView WebResourceResponse. It returns null for a
 * null stream or when building fails. A header value looked up under StringDecoder keys decides
 * between the status-code constructor and the plain one.
 */
package com.bytedance.sdk.openadsdk.preload.falconx.web;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import app.crypto2.StringDecoder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebResponseFactory {
   public static WebResourceResponse buildResponse(InputStream stream, Map<String, String> headers) {
      WebResourceResponse response;
      if(stream == null) {
         response = null;
      } else {
         try {
            // A null map is replaced by an empty one, so both lookups miss and the plain branch is
            // taken.
            if(headers == null) {
               headers = new HashMap<>();
            }

            String headerValue = headers.get(StringDecoder.decode(""));
            // The second key is consulted only when the first lookup yields null or an empty
            // string.
            if(TextUtils.isEmpty(headerValue)) {
               headerValue = headers.get(StringDecoder.decode(""));
            }

            boolean withStatus;
            if(headerValue != null) {
               withStatus = headerValue.contains(StringDecoder.decode(""));
            } else {
               withStatus = false;
            }

            if(withStatus) {
               // 带状态码与原因短语的响应
               String reasonPhrase = StringDecoder.decode("");
               // MIME type and encoding stay null, the status is fixed at 200, and the caller's
               // header map is passed through unchanged.
               WebResourceResponse statusResponse = new WebResourceResponse(null, null, 200, reasonPhrase, headers, stream);
               response = statusResponse;
            } else {
               WebResourceResponse plainResponse = new WebResourceResponse(null, null, stream);
               plainResponse.setResponseHeaders(headers);
               response = plainResponse;
            }
         } catch (Throwable e) {
            Log.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            response = null;
         }
      }

      return response;
   }
}
