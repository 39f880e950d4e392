/*
 * Builds HTTP requests for log uploads and sends coordinate pairs to a server. The constructor
 * initialises network state and TaskQueue before either method is used. buildRequest only prepares
 * a gzip-compressed request with signed headers and returns it unsent. sendCoordinates builds its
 * own request with a length-prefixed body, sends it synchronously through TaskQueue and returns
 * the reply text. The mode and uploadImmediately fields shape both kinds of request.
 */
package app.report2;

import android.content.Context;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public final class RequestBuilder {

    public static RequestBuilder instance;

    public Context appContext;

    /**
     * Copied once at construction and used as the request timeout in buildRequest; sendCoordinates
     * reads ErrorLogger2.defaultRetryCount directly instead.
     */
    public int retryCount = ErrorLogger2.defaultRetryCount;

    /**
     * When true, both methods switch the request to the ALTERNATE policy.
     */
    public boolean uploadImmediately = false;

    /**
     * 0 and any value outside 0 to 2 remove one extras entry; 1 and 2 each put a different decoded
     * value.
     */
    public int mode = 0;

    public RequestBuilder(Context appContext) {
        // A failure to set up network state is ignored so construction still finishes.
        try {
            NetworkState.Holder.INSTANCE.init(appContext);
        } catch (Throwable th) {
        }
        this.appContext = appContext;
        TaskQueue.init();
    }

    /**
     * Returns null if anything throws before the HttpRequest exists; an exception after that
     * returns the partly filled request.
     */
    public final HttpRequest buildRequest(Context context, byte[] data, String pathPrefix, String id, boolean highPriority) {
        HttpRequest request = null;
        try {
            HashMap headers = new HashMap(16);
            request = new HttpRequest(context, ErrorLogger2.getClientInfo());
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), DeviceInfo2.getChannel(context));
            headers.put(StringDecoder.decode(""), ErrorLogger2.version);
            String nonce = AdEventLogger.createNonce();
            String channel = DeviceInfo2.getChannel(context);
            // The signature covers the nonce and a decoded prefix joined to the channel; nonce and
            // signature then become headers.
            String signature = AdEventLogger.sign(context, nonce, StringDecoder.decode("") + channel);
            headers.put(StringDecoder.decode(""), nonce);
            headers.put(StringDecoder.decode(""), signature);
            // A version string of "5.3" adds one more header and "5.2" does not. A non-numeric
            // version throws NumberFormatException, which returns the request before headers are
            // assigned.
            if (Double.valueOf(ErrorLogger2.version).doubleValue() >= 5.3d) {
                headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            request.headers = headers;
            String priorityTag = StringDecoder.decode("");
            // The priority tag, one of two decoded values, is formatted into the token together
            // with the number 3.
            if (!highPriority) {
                priorityTag = StringDecoder.decode("");
            }
            request.compressed = true;
            request.token = String.format(Locale.US, StringDecoder.decode(""),
                    StringDecoder.decode(""), priorityTag, 3);
            // enabled simply mirrors highPriority.
            request.enabled = highPriority;
            request.path = pathPrefix;
            request.params = id;
            request.bodyBytes = Codec.gzipSafe(data);
            request.sessionInfo = LogStore.getSessionInfo(context);
            HashMap<String ,String> extras = new HashMap(16);
            extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
            extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
            switch (this.mode) {
                case 0:
                    extras.remove(StringDecoder.decode(""));
                    break;
                case 1:
                    extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                case 2:
                    extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                default:
                    extras.remove(StringDecoder.decode(""));
                    break;
            }
            request.extraHeaders = extras;
            request.timeout = this.retryCount;
            if (this.uploadImmediately) {
                request.setPolicy(NetConfig.RequestPolicy.ALTERNATE);
            }
        } catch (Throwable th3) {
        }
        return request;
    }

    /**
     * Returns null when building, sending or decoding the reply fails.
     */
    public final String sendCoordinates(Context context, double latitude, double longitude) {
        String reply = null;
        try {
            HashMap headers = new HashMap(16);
            HttpRequest request = new HttpRequest(context, ErrorLogger2.getClientInfo());
            headers.clear();
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            HashMap extras = new HashMap(16);
            extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
            extras.put(StringDecoder.decode(""), DeviceInfo2.getChannel(context));
            switch (this.mode) {
                case 0:
                    extras.remove(StringDecoder.decode(""));
                    break;
                case 1:
                    extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                case 2:
                    extras.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                default:
                    extras.remove(StringDecoder.decode(""));
                    break;
            }
            String nonce = AdEventLogger.createNonce();
            // The signature covers the sorted extras before nonce and signature are added, so
            // those two entries are not part of the signed text.
            String sortedExtras = Codec.joinSorted(extras);
            String signature = AdEventLogger.sign(context, nonce, sortedExtras);
            extras.put(StringDecoder.decode(""), nonce);
            extras.put(StringDecoder.decode(""), signature);
            // Longitude comes before latitude, each in Java's default double text, so 12.5 is
            // written as "12.5".
            byte[] payload = (StringDecoder.decode("") + longitude + StringDecoder.decode("") + latitude).getBytes(StringDecoder.decode(""));
            ByteArrayOutputStream buffer = null;
            try {
                buffer = new ByteArrayOutputStream();
                if (payload != null) {
                    // The body is two length bytes from Codec.intToTwoBytes, then the payload; a
                    // 20-byte payload yields a 22-byte body.
                    byte[] lengthBytes = Codec.intToTwoBytes(payload.length);
                    buffer.write(lengthBytes);
                    buffer.write(payload);
                }
                request.extraBytes = buffer.toByteArray();
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Unlike buildRequest, this body is sent uncompressed and the request is always
            // enabled.
            request.compressed = false;
            request.enabled = true;
            request.token = String.format(Locale.US, StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), 3);
            request.extraHeaders = extras;
            request.headers = headers;
            request.sessionInfo = LogStore.getSessionInfo(context);
            request.timeout = ErrorLogger2.defaultRetryCount;
            try {
                String path = StringDecoder.decode("");
                request.params = StringDecoder.decode("");
                request.path = path;
                if (this.uploadImmediately) {
                    request.setPolicy(NetConfig.RequestPolicy.ALTERNATE);
                }
                // The call blocks until TaskQueue returns. The reply bytes are decoded with a
                // decoded charset name, and a failure is passed to reportThrowable while reply
                // stays null.
                ResponseHolder response = TaskQueue.send(request);
                reply = new String(response.data, StringDecoder.decode(""));
            } catch (Throwable th2) {
                CrashReporter2.reportThrowable(th2, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Throwable th) {
        }
        return reply;
    }
}
