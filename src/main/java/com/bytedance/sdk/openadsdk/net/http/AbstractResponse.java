/*
 * Base for the responses a Fetcher returns: subclasses supply status, headers, body and content
 * type, while this class holds the request info and a header list. It looks up headers by exact
 * key and maps a fixed set of HTTP status codes to message text. getStatusMessage in a subclass
 * can use describeStatus.
 */
package com.bytedance.sdk.openadsdk.net.http;

import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.cache4.DownloadCore.Attribute;

import java.io.InputStream;
import java.util.List;

public abstract class AbstractResponse {

    public ClientInfo request;
    /**
     * Filled by subclasses when they are built; findHeader reads this field directly, not
     * getHeaders().
     */
    public List<Attribute> headers;

    public abstract int getStatusCode();

    public abstract boolean isSuccessful();

    public abstract List<Attribute> getHeaders();

    public abstract InputStream getBody();

    public abstract String getContentType();

    public abstract String getStatusMessage();


    /**
     * Matching uses case-sensitive equals and returns the first hit, so with duplicate keys the
     * earlier entry wins and "content-length" does not match "Content-Length". A null key, null
     * list or empty list gives null.
     */
    public Attribute findHeader(String key) {
        if (key == null) {
            return null;
        }

        if (headers != null && headers.size() > 0) {
            for (Attribute header : headers) {
                if (key.equals(header.key)) {
                    return header;
                }
            }
        }

        return null;
    }

    /**
     * Get header information by key
     * @param key name
     * @param defValue Default value
     * @return String Value
     */
    public abstract String getHeader(String key, String defValue);

    public ClientInfo getRequest() {
        return request;
    }

    /**
     * Covers 200 to 206, 300 to 305, 400 to 415 and 500 to 505. Any other code, such as 307 or
     * 429, matches no case and returns the initial empty cause.
     */
    public String describeStatus(int code) {
        String cause = "";
        switch (code) {
            case 200:
                cause = StringDecoder.decode("");
                break;
            case 201:
                cause = StringDecoder.decode("");
                break;
            case 202:
                cause = StringDecoder.decode("");
                break;
            case 203:
                cause = StringDecoder.decode("");
                break;
            case 204:
                cause = StringDecoder.decode("");
                break;
            case 205:
                cause = StringDecoder.decode("");
                break;
            case 206:
                cause = StringDecoder.decode("");
                break;
            case 300:
                cause = StringDecoder.decode("");
                break;
            case 301:
                cause = StringDecoder.decode("");
                break;
            case 302:
                cause = StringDecoder.decode("");
                break;
            case 303:
                cause = StringDecoder.decode("");
                break;
            case 304:
                cause = StringDecoder.decode("");
                break;
            case 305:
                cause = StringDecoder.decode("");
                break;
            case 400:
                cause = StringDecoder.decode("");
                break;
            case 401:
                cause = StringDecoder.decode("");
                break;
            case 402:
                cause = StringDecoder.decode("");
                break;
            case 403:
                cause = StringDecoder.decode("");
                break;
            case 404:
                cause = StringDecoder.decode("");
                break;
            case 405:
                cause = StringDecoder.decode("");
                break;
            case 406:
                cause = StringDecoder.decode("");
                break;
            case 407:
                cause = StringDecoder.decode("");
                break;
            case 408:
                cause = StringDecoder.decode("");
                break;
            case 409:
                cause = StringDecoder.decode("");
                break;
            case 410:
                cause = StringDecoder.decode("");
                break;
            case 411:
                cause = StringDecoder.decode("");
                break;
            case 412:
                cause = StringDecoder.decode("");
                break;
            case 413:
                cause = StringDecoder.decode("");
                break;
            case 414:
                cause = StringDecoder.decode("");
                break;
            case 415:
                cause = StringDecoder.decode("");
                break;
            case 500:
                cause = StringDecoder.decode("");
                break;
            case 501:
                cause = StringDecoder.decode("");
                break;
            case 502:
                cause = StringDecoder.decode("");
                break;
            case 503:
                cause = StringDecoder.decode("");
                break;
            case 504:
                cause = StringDecoder.decode("");
                break;
            case 505:
                cause = StringDecoder.decode("");
                break;
        }
        return cause;
    }
}
