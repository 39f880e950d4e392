/*
 * Holds three string constants, each computed once by StringDecoder.decode during class
 * initialization.
 */
package app.strings;

import app.crypto2.StringDecoder;

public class StringConstants {
    public static final String firstValue = StringDecoder.decode("");
    public static final String secondValue = StringDecoder.decode("");
    public static final String thirdValue = StringDecoder.decode("");
}
