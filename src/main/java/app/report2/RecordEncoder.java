/*
 * Writes one 13-slot report table into a FlatBuffers builder and returns its offset. The offset
 * arguments must be built before this call, because a builder cannot start a table while another
 * object is open.
 */
package app.report2;

import com.google.flatbuffers.Table;

public final class RecordEncoder extends Table {
    public static int encode(FlatBufferBuilder builder, byte type, int os, int ver, byte abi, int info, int appVersion, int deviceId, int token, long networkType, int model, int sdk, int stack, int log) {
        builder.startTable(13);
        // Fields go in widest first: the long, then 4-byte offsets, then single bytes. This keeps
        // alignment padding small, and slot numbers, not call order, fix each field's position.
        builder.addLong(8, networkType);
        builder.addOffset(12, log);
        builder.addOffset(11, stack);
        builder.addOffset(10, sdk);
        builder.addOffset(9, model);
        builder.addOffset(7, token);
        builder.addOffset(6, deviceId);
        builder.addOffset(5, appVersion);
        builder.addOffset(4, info);
        builder.addOffset(2, ver);
        builder.addOffset(1, os);
        builder.addByte(3, abi);
        builder.addByte(0, type);

        return builder.endTable();
    }
}
