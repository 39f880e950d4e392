/*
 * Holds one immutable call from the page. The builder constructor sets status 1, meaning parsed
 * and routable. The two-argument constructor carries only a callbackId and an error status, so
 * invokeMethod can answer a malformed call without routing it.
 */
package app.js.bridge;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class Message2 {
    public final String callbackId;
    public final String method;
    public final String arguments;
    public final String id;
    public final String action;
    public final String sourceUrl;
    /**
     * 1 for complete messages; invokeMethod rejects any other value and reuses it as the error
     * code in its reply.
     */
    public final int status;
    public final String data;

    public Message2(MessageBuilder builder) {
        this.id = builder.id;
        this.action = builder.action;
        this.method = builder.method;
        this.arguments = builder.arguments;
        this.callbackId = builder.callbackId;
        this.sourceUrl = builder.sourceUrl;
        this.status = 1;
        this.data = builder.data;
    }

    public Message2(String callbackId, int status) {
        this.id = null;
        this.action = null;
        this.method = null;
        this.arguments = null;
        this.callbackId = callbackId;
        this.sourceUrl = null;
        this.status = status;
        this.data = null;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        StringAppender.append(sb, this.method, "");
        StringAppender.append(sb, this.arguments, "");
        StringAppender.append(sb, this.callbackId, "");
        StringAppender.append(sb, this.action, "");
        return StringAppender.appendAndToString(sb, this.id, "");
    }

    /**
     * Mutable holder that parseMessage fills field by field before the constructor copies it.
     */
    public static final class MessageBuilder {
        public String callbackId;
        public String method;
        public String arguments;
        public String id;
        public String action;
        public String sourceUrl;
        public String data;

        public MessageBuilder() {
        }
    }
}
