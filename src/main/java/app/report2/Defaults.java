/*
 * Exposes one constant, MAX_RETRY, set to zero, on a FlatBuffers Table subclass.
 */
package app.report2;

import com.google.flatbuffers.Table;

public final class Defaults extends Table {
    public static final int MAX_RETRY = 0;
}
