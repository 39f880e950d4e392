package app.report2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.UUID;

/** Prefixes the payload with the send time (8 bytes) and a random 16-byte id. */
public final class TimestampUuidWrapper extends DataTransform {
    public TimestampUuidWrapper(DataTransform next) {
        super(next);
    }

    @Override
    protected byte[] process(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 24);
        DataOutputStream out = new DataOutputStream(bytes);
        UUID id = UUID.randomUUID();
        out.writeLong(System.currentTimeMillis());
        out.writeLong(id.getMostSignificantBits());
        out.writeLong(id.getLeastSignificantBits());
        out.write(data);
        out.flush();
        return bytes.toByteArray();
    }
}
