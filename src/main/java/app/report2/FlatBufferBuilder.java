package app.report2;

/**
 * The FlatBuffers builder of the SDK's log records (com.google.flatbuffers) with the SDK's two-argument
 * adds: a field given by slot and value is always written, also when it holds the default.
 */
public class FlatBufferBuilder extends com.google.flatbuffers.FlatBufferBuilder {

    public void addLong(int slot, long value) {
        addLong(value);
        slot(slot);
    }

    public void addOffset(int slot, int offset) {
        addOffset(offset);
        slot(slot);
    }

    public void addByte(int slot, byte value) {
        addByte(value);
        slot(slot);
    }
}
