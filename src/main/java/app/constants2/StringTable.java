/*
 * Holds six constant string arrays on an interface, with every element produced by a
 * StringDecoder.decode call when the interface is initialized. Callers read the arrays by
 * position, so element order is the contract: moving an entry changes what every index returns.
 * Decoding runs once per array element at initialization, not at each lookup.
 */
package app.constants2;

import app.crypto2.StringDecoder;

public interface StringTable {
    /**
     * Forty entries, indexed 0 through 39 as the trailing comments mark, and an index of 40 or
     * more throws ArrayIndexOutOfBoundsException. As an interface field the reference is
     * implicitly public static final, but the array's elements stay assignable.
     */
    String[] stringTable = new String[] {
        StringDecoder.decode(""), // 0
        StringDecoder.decode(""), // 1
        StringDecoder.decode(""), // 2
        StringDecoder.decode(""), // 3
        StringDecoder.decode(""), // 4
        StringDecoder.decode(""), // 5
        StringDecoder.decode(""), // 6
        StringDecoder.decode(""), // 7
        StringDecoder.decode(""), // 8
        StringDecoder.decode(""), // 9
        StringDecoder.decode(""), // 10
        StringDecoder.decode(""), // 11
        StringDecoder.decode(""), // 12
        StringDecoder.decode(""), // 13
        StringDecoder.decode(""), // 14
        StringDecoder.decode(""), // 15
        StringDecoder.decode(""), // 16
        StringDecoder.decode(""), // 17
        StringDecoder.decode(""), // 18
        StringDecoder.decode(""), // 19
        StringDecoder.decode(""), // 20
        StringDecoder.decode(""), // 21
        StringDecoder.decode(""), // 22
        StringDecoder.decode(""), // 23
        StringDecoder.decode(""), // 24
        StringDecoder.decode(""), // 25
        StringDecoder.decode(""), // 26
        StringDecoder.decode(""), // 27
        StringDecoder.decode(""), // 28
        StringDecoder.decode(""), // 29
        StringDecoder.decode(""), // 30
        StringDecoder.decode(""), // 31
        StringDecoder.decode(""), // 32
        StringDecoder.decode(""), // 33
        StringDecoder.decode(""), // 34
        StringDecoder.decode(""), // 35
        StringDecoder.decode(""), // 36
        StringDecoder.decode(""), // 37
        StringDecoder.decode(""), // 38
        StringDecoder.decode("")  // 39
    };

    /**
     * Single element, so only index 0 is valid.
     */
    String[] singleTable = new String[] {StringDecoder.decode("")};

    /**
     * Seven entries, so valid indexes run from 0 through 6.
     */
    String[] fallbackTable = new String[] {
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    };

    /**
     * Single element, read only at index 0.
     */
    String[] lineTable = new String[] {StringDecoder.decode("")};

    /**
     * Two entries, at indexes 0 and 1.
     */
    String[] pairTable = new String[] {StringDecoder.decode(""), StringDecoder.decode("")};

    /**
     * Single element, so index 0 is the only valid one.
     */
    String[] monoTable = new String[] {StringDecoder.decode("")};
}
