package app.common;

import app.crypto2.StringDecoder;

/** The string decoder under the name these callers use: StringDecoder.decode, nothing of its own. */
public final class TextCodec extends StringDecoder {

    private TextCodec() {
    }
}
