package app.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** The location server's binary reply (after its AES layer): position, accuracy, provider type, time. */
@RunWith(RobolectricTestRunner.class)
public class LocationParserTest {

    private static byte[] reply(int lonMicro, int latMicro, short accuracy, long time) {
        ByteBuffer buffer = ByteBuffer.allocate(64);
        buffer.put((byte) 1).putInt(lonMicro).putInt(latMicro).putShort(accuracy)
                .put((byte) 5).put((byte) 0)
                .put((byte) 0)          // no place texts
                .put((byte) 0)          // no skipped block
                .put((byte) 0)          // no offset block
                .put((byte) 0)          // no place id
                .put((byte) 0)          // no floor block
                .put((byte) 1).putLong(time)
                .putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).put((byte) 0);
        byte[] out = new byte[buffer.position()];
        buffer.flip();
        buffer.get(out);
        return out;
    }

    @Test
    public void binaryReplyGivesThePosition() {
        LocationRecord record = new LocationParser().parseBinary(new LocationRecord(""),
                reply(116397128, 39916527, (short) 35, 1700000000000L), new ParcelableRecord());

        assertEquals(116.397128, record.getLongitude(), 1e-9);
        assertEquals(39.916527, record.getLatitude(), 1e-9);
        assertEquals(35f, record.getAccuracy(), 0f);
        assertEquals(5, record.providerType);
        assertEquals(1700000000000L, record.getTime());
        assertEquals(0, record.type);
    }

    @Test
    public void replyStartingWithZeroCarriesTheServerCode() {
        LocationRecord record = new LocationParser().parseBinary(new LocationRecord(""),
                new byte[]{0, 0x07, (byte) 0xD5}, new ParcelableRecord());

        assertEquals("2005", record.cellInfo);
    }

    @Test
    public void jsonReplyWithoutCityOrGroupsStillGivesARecord() {
        assertNotNull(new LocationParser().parseJson("{\"\":{\"\":{}}}"));
    }

    @Test
    public void truncatedReplyIsAParseError() {
        LocationRecord record = new LocationParser().parseBinary(new LocationRecord(""),
                new byte[]{1, 0, 0}, new ParcelableRecord());

        assertEquals(5, record.type);
    }
}
