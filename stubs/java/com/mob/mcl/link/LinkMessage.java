// Stand-in for MobTech's long-link packet (com.mob.mcl.link.LinkMessage): marker byte 1, then payload
// length, type and request id (17 header bytes), then the UTF-8 payload.
package com.mob.mcl.link;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LinkMessage {
    public int type;
    public long requestId;
    public int length;
    public String payload;

    public LinkMessage(int type, String payload) {
        this.type = type;
        this.payload = payload;
        this.length = payload == null ? 0 : payload.getBytes(StandardCharsets.UTF_8).length;
    }

    /** The whole packets from the buffer's position on; a trailing partial packet is left unread. */
    public static List<LinkMessage> parse(ByteBuffer buffer) {
        List<LinkMessage> out = new ArrayList<>();
        while (buffer.remaining() >= 17) {
            int start = buffer.position();
            byte marker = buffer.get();
            int length = buffer.getInt();
            int type = buffer.getInt();
            long requestId = buffer.getLong();
            if (marker != 1 || length < 0 || buffer.remaining() < length) {
                buffer.position(start);
                break;
            }
            byte[] body = new byte[length];
            buffer.get(body);
            LinkMessage m = new LinkMessage(type, length == 0 ? null : new String(body, StandardCharsets.UTF_8));
            m.requestId = requestId;
            out.add(m);
        }
        return out;
    }

    @Override
    public String toString() {
        return "LinkMessage{type=" + type + ", requestId=" + requestId + ", length=" + length + "}";
    }
}
