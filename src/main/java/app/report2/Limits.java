/*
 * Exposes one constant, MAX_SIZE, set to zero, on a FlatBuffers Table subclass.
 */
package app.report2;

import com.google.flatbuffers.Table;

public final class Limits extends Table {
    public static final int MAX_SIZE = 0;
}
